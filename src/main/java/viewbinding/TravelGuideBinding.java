package viewbinding;

import android.view.View;

import com.teldera.tube.Market.R;

/**
 * The travel guide card of the station pages: a the card, b its icon, c its text.
 */
public final class TravelGuideBinding {
    public final Object a;
    public final Object b;
    public final Object c;

    public TravelGuideBinding(Object card, Object icon, Object text) {
        this.a = card;
        this.b = icon;
        this.c = text;
    }

    public static TravelGuideBinding a(View card) {
        return new TravelGuideBinding(card, card.findViewById(R.id.travel_guide_icon), card.findViewById(R.id.travel_guide_text));
    }
}
