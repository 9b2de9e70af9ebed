package uk.co.teldera.isubway.model.rail;

/**
 * The two rail boards of a station; the API name is the rail request's btype.
 */
public enum BoardType {
    DEPARTURES("departures"),
    ARRIVALS("arrivals");

    private final String apiName;

    BoardType(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
