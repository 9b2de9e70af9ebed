/*
 * Holds a search result row's title, subtitle and four icon views. Each is looked up once by id
 * when the holder is made, so binding code can set them directly on reused rows. Both adapters
 * inflate station_search_list_item for this holder, and bindLocation reads these fields.
 */
package uk.co.teldera.isubway.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

public final class SearchViewHolder extends RecyclerView.ViewHolder {
    /**
     * The first slot carries the tag or type icon, and the other three carry station feature
     * icons.
     */
    public final ImageView firstIconView;
    public final ImageView fourthIconView;
    public final ImageView secondIconView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView thirdIconView;

    public SearchViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.searchListTitle);
        this.subtitleView = (TextView) view.findViewById(R.id.searchListSubtitle);
        this.firstIconView = (ImageView) view.findViewById(R.id.searchListFirstIcon);
        this.secondIconView = (ImageView) view.findViewById(R.id.searchListSecondIcon);
        this.thirdIconView = (ImageView) view.findViewById(R.id.searchListThirdIcon);
        this.fourthIconView = (ImageView) view.findViewById(R.id.searchListFourthIcon);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.search_list_layout);
    }
}
