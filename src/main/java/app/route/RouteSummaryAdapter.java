/*
 * Feeds a RecyclerView with one flat list that mixes full route results and alternative-mode
 * suggestions. Callers fill four source lists through the set methods. setDirectRoutes always
 * refreshes; the others refresh only when hasDirectRoutes, hasTransitRoutes or
 * hasAlternativeRoutes respectively is true. Each refresh rebuilds displayItems, reports section
 * sizes to the listener and notifies the view. Binding picks the holder from the item's class:
 * RoutePlanResult cards show status, price, carbon, duration, schematic and times, and every other
 * item is read as a RouteSegment2 card.
 */
package app.route;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;


import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RouteSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final ResultSelectListener routeClickListener;
	/**
	 * Together with animatedCount, this limits the slide-up animation for fare routes to the first
	 * directRoutes.size() binds made by this adapter.
	 */
	public boolean animationFinished = false;
	public int animatedCount = 0;
	/**
	 * Holds RoutePlanResult and RouteSegment2 objects side by side; getItemViewType tells them
	 * apart by class.
	 */
	public final ArrayList displayItems = new ArrayList<>();
	public final ArrayList directRoutes = new ArrayList<>(), transitRoutes = new ArrayList<>(),
	    multiModalRoutes = new ArrayList<>(), alternativeRoutes = new ArrayList<>();
	/**
	 * These flags are public and set from outside. They decide whether setTransitRoutes,
	 * setMultiModalRoutes and setAlternativeRoutes accept data, and they are also forwarded to
	 * setHeaders.
	 */
	public boolean hasDirectRoutes = false, hasTransitRoutes = false, multiModalEnabled,
	hasAlternativeRoutes = false;
	/**
	 * Receives the section sizes on every refresh; when it is null, refreshItems skips that step.
	 */
	public RouteResultsAdapter listener;
	public final Context context;

	public RouteSummaryAdapter(FragmentActivity context, ResultSelectListener routeResultSelectListener) {
		this.context = context;
		this.routeClickListener = routeResultSelectListener;
	}

	@Override
	public int getItemCount() {
		return displayItems.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The codes 101 and 102 must match those returned by getItemViewType; any other code
		// yields a null holder.
		if (viewType == 101) {
			View view =
			    LayoutInflater.from(context).inflate(R.layout.route_summary_item, parent, false);
			return new RouteSummaryViewHolder(view);
		} else if (viewType == 102) {
			View view = LayoutInflater.from(context)
			                    .inflate(R.layout.route_alternative_item, parent, false);
			return new AlternativeRouteViewHolder(view);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// A position past the end gives null, which falls into type 102.
		Object item = displayItems.size() > position ? displayItems.get(position) : null;
		return (item instanceof RoutePlanResult) ? 101 : 102;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Guards against a bind arriving after displayItems has shrunk.
		if (displayItems.size() <= position)
			return;
		Object selectedItem = displayItems.size() > position ? displayItems.get(position) : null;
		if (holder instanceof RouteSummaryViewHolder) {
			final RouteSummaryViewHolder hold = (RouteSummaryViewHolder) holder;
			RoutePlanResult item = (RoutePlanResult) selectedItem;
			if (item != null) {
				hold.unavailableText.setVisibility(View.GONE);
				// Fare routes get a grey offline icon and no label; all other routes get the live
				// icon and the live label.
				if (item.hasFares) {
					hold.onlineStatusIcon.setImageDrawable(
					    androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_route_offline));
					hold.onlineStatusIcon.getDrawable().setTint(context.getColor(R.color.medium_grey));
					hold.onlineStatusLabel.setVisibility(View.GONE);
				} else {
					hold.onlineStatusLabel.setText(R.string.live);
					hold.onlineStatusIcon.setImageDrawable(
					    androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_route_live));
					hold.onlineStatusIcon.getDrawable().setTint(context.getColor(R.color.live_icon_colour));
					hold.onlineStatusLabel.setVisibility(View.VISIBLE);
				}

				// A totalPence of 0 or below hides the price.
				if (item.totalPence < 1) {
					hold.priceLabel.setVisibility(View.GONE);
				} else {
					hold.priceLabel.setVisibility(View.VISIBLE);
					hold.priceLabel.setText(item.formatPrice());
				}

				// Carbon is shown only for non-fare routes that carry emission data.
				if (!item.hasFares && item.carbonEmission != null) {
					if (item.carbonEmission.isLowest) {
						hold.carbonText.setText(context.getString(R.string
						                                              .carbon_route_card_lowest_string,
						    item.carbonEmission.carbonValue.toString()));
					} else {
						hold.carbonText.setText(context.getString(R.string.carbon_route_card_string,
						    item.carbonEmission.carbonValue.toString()));
					}
					hold.carbonText.setVisibility(View.VISIBLE);
				} else {
					hold.carbonText.setVisibility(View.GONE);
				}

				new GradientDrawable().setStroke(0, ContextCompat.getColor(context, R.color.transparent));
				hold.durationText.setVisibility(View.VISIBLE);

				final String modeDesc = "\n" + hold.durationText.getResources().getString(R.string.mins);
				// For example, with selectedIndex 25 and a mins string of "mins", the text is
				// "25\nmins" with length 7. The number and newline, covering 0 to 3, are drawn at
				// 1.5x, and "mins", covering 3 to 7, at 0.6x.
				SpannableString ss = new SpannableString(item.selectedIndex + modeDesc);
				// Set the font size difference between the duration text and its units.
				ss.setSpan(new RelativeSizeSpan(1.5f), 0,
				    ss.length() - context.getString(R.string.mins).length(), 0);
				ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - context.getString(R.string.mins)
				                                                            .length(),
				    ss.length(), 0);
				hold.durationText.setText(ss);

				// The size check below also guarantees that the first and last legs exist for the
				// time lookups.
				ArrayList<RouteLegDescriber> leg = item.segments;
				// Without segments, the schematic and times are hidden.
				if ((leg != null) && (leg.size() > 0)) {
					AppUtils.log("HorizontalRouteSchematicView", "setRoute");
					hold.schematicView.route = item;
					hold.schematicView.hasRoute = Boolean.TRUE;
					hold.schematicView.refresh();
					hold.schematicView.setVisibility(View.VISIBLE);
					hold.unavailableText.setVisibility(View.GONE);

					// Departure and arrival times appear only on non-fare routes.
					if (!item.hasFares) {
						Date start = leg.get(0).departureTime;
						Date end = ((RouteLegDescriber) kotlin.collections.CollectionsKt.last(leg)).arrivalTime;

						// Used only for the 12-hour path: times are first printed as 24-hour
						// HH:mm, then converted by AppUtils.to12HourFormat.
						final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
						final String depart = timeFormat.format(start);
						final String arrival = timeFormat.format(end);
						hold.startTimeText.setVisibility(View.VISIBLE);
						hold.endTimeText.setVisibility(View.VISIBLE);

						if (android.text.format.DateFormat.is24HourFormat(context)) {
							hold.startTimeText.setText(RouteTimes.formatTime(start));
							hold.endTimeText.setText(RouteTimes.formatTime(end));
						} else {
							hold.startTimeText.setText(AppUtils.to12HourFormat(depart));
							hold.endTimeText.setText(AppUtils.to12HourFormat(arrival));
						}
					} else {
						hold.startTimeText.setVisibility(View.GONE);
						hold.endTimeText.setVisibility(View.GONE);
					}

				} else {
					hold.schematicView.setVisibility(View.GONE);
					hold.startTimeText.setVisibility(View.GONE);
					hold.endTimeText.setVisibility(View.GONE);
				}

				// animatedCount rises once per animated fare bind. For example, with two direct
				// routes the first two such binds animate, the second sets animationFinished, and
				// later binds, including scrolls back, do not animate.
				if (item.hasFares && directRoutes.size() >= position && !animationFinished) {
					animatedCount++;
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
					holder.itemView.startAnimation(animation);
					animateSlideIn(holder.itemView);
					if (animatedCount == directRoutes.size()) {
						animationFinished = true;
					}
				}

				// hold.animated belongs to the holder, so a recycled holder that has already
				// animated once will not animate for a new non-fare item.
				if (!item.hasFares && !hold.animated) {
					Animation animation =
					    AnimationUtils.loadAnimation(context, R.anim.item_animation_from_bottom);
					holder.itemView.startAnimation(animation);
					animateSlideIn(holder.itemView);
					hold.animated = true;
				}

				// INVISIBLE keeps the duration's space in the layout while the unavailable text is
				// shown.
				if (item.resultType == RoutePlannerResult.Type.EMPTY) {
					hold.unavailableText.setVisibility(View.VISIBLE);
					hold.durationText.setVisibility(View.INVISIBLE);
				} else
					hold.unavailableText.setVisibility(View.GONE);
			}
			// The listener is attached even when the item is null, and gets the bind position.
			hold.rootLayout.setOnClickListener(
			    new RouteResultClickListener(this, item, position));

		} else if (holder instanceof AlternativeRouteViewHolder) {

			// Any item that is not a RoutePlanResult is cast to RouteSegment2 here.
			final RouteSegment2 partialItem = (RouteSegment2) selectedItem;

			if (partialItem != null) {
				AlternativeRouteViewHolder holder1 = (AlternativeRouteViewHolder) holder;
				// order is used directly as a drawable resource ID.
				holder1.modeIcon.setImageResource(partialItem.order);

				holder1.modeText.setText(partialItem.name);
				// Names containing "bus" in any letter case replace the mode text with the
				// save-money string.
				if (partialItem.name.toLowerCase(Locale.UK).contains("bus")) {
					holder1.modeText.setText(context.getString(R.string.save_money));
				}

				holder1.endLayout.setVisibility(View.GONE);
				// A non-empty code becomes the description. Unless the item is expanded, the mode
				// text is then overwritten with the see-city string, even for bus items.
				if (partialItem.code != null) {
					if (!partialItem.code.equalsIgnoreCase("")) {
						holder1.descriptionText.setText(partialItem.code);
						holder1.descriptionText.setVisibility(View.VISIBLE);
					}
					if (!partialItem.expanded) {
						holder1.modeText.setText(R.string.route_summary_see_city);
					}
				} else if (partialItem.name.toLowerCase(Locale.UK).contains("bus")) {
					holder1.modeText.setText(R.string.route_summary_see_city);
					holder1.descriptionText.setText(R.string.route_summary_check_faster_cheaper_bus);
				}

				// Keeps only the digits of the label, so "12 min" becomes "12", then styles it
				// with the same 1.5x and 0.6x split as the route cards.
				String strippedLabel = partialItem.label.replaceAll("[^0-9]", "");
				SpannableString ss = new SpannableString(android.support.v4.media.session.a_2.v(strippedLabel, "\n")
				    .append(holder1.durationText.getResources().getString(R.string.mins)).toString());
				// Set the font size difference between the duration text and its units.
				ss.setSpan(new RelativeSizeSpan(1.5f), 0,
				    ss.length() - context.getString(R.string.mins).length(), 0);
				ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - context.getString(R.string.mins)
				                                                            .length(),
				    ss.length(), 0);
				holder1.durationText.setText(ss);

				// exits holds the carbon data here. When it is null, carbonText is hidden.
				if (partialItem.exits != null) {
					// Same lowest versus regular wording as on the route cards.
					if (partialItem.exits.isLowest) {
						holder1.carbonText.setText(context.getString(R.string
						                                                 .carbon_route_card_lowest_string,
						    partialItem.exits.carbonValue.toString()));
					} else {
						holder1.carbonText.setText(context.getString(R.string.carbon_route_card_string,
						    partialItem.exits.carbonValue.toString()));
					}
					holder1.carbonText.setVisibility(View.VISIBLE);
				} else {
					holder1.carbonText.setVisibility(View.GONE);
				}

				// Items with JSON show the end layout, with wording chosen by the JSON "mode"
				// value.
				if (partialItem.json != null) {
					holder1.endLayout.setVisibility(View.VISIBLE);

					if (partialItem.json.optString("mode").equalsIgnoreCase("walk")) {
						holder1.openAppText.setText(R.string.get_walking_directions);
						holder1.descriptionText.setText(R.string.route_on_foot);
						holder1.modeIcon.getDrawable().setTint(context.getColor(R.color.furthr_colour_graphics));
						// Walking replaces any carbon text set above with the zero-carbon string
						// and forces it visible.
						holder1.carbonText.setText(context.getString(R.string.zero_carbon));
						holder1.carbonText.setVisibility(View.VISIBLE);
					} else {
						if (partialItem.code != null) {
							SpannableString partialStationName = new SpannableString(context.getString(R.string
							                                                                               .cost_by_bus,
							    partialItem.code) + " " + context.getString(R.string.by_bus));
							// Bolds the last code.length() characters of the formatted cost
							// string. For example, if that string has length 9 and the code "2.50"
							// has length 4, characters 5 to 9 are bold. This matches the code only
							// when the format puts it at the end.
							partialStationName.setSpan(new StyleSpan(Typeface.BOLD),
							    context.getString(R.string.cost_by_bus, partialItem.code).length() - partialItem.code
							        .length(),
							    context.getString(R.string.cost_by_bus, partialItem.code).length(), 0);
							holder1.descriptionText.setText(partialStationName);
						}
						holder1.openAppText.setVisibility(View.VISIBLE);
					}
				}
				holder1.itemView.setOnClickListener(new app.callbacks.ClickActionListener(10, this, partialItem));

				// Unlike route cards, alternative cards play their entry animation on every bind.
				Animation animation =
				    AnimationUtils.loadAnimation(context, R.anim.item_animation_from_bottom);
				holder.itemView.startAnimation(animation);
				animateSlideIn(holder.itemView);
			}
		}
	}

	/**
	 * The transit list is always emptied first. It is refilled and the display refreshed only when
	 * hasDirectRoutes is true and the new list is non-empty.
	 */
	public void setTransitRoutes(ArrayList transitRoute) {
		ArrayList oldTransitRoutes = transitRoutes;
		transitRoutes.clear();
		if (hasDirectRoutes) {
			if (transitRoute.size() == 0) {
				return;
			}
			oldTransitRoutes.addAll(transitRoute);
			refreshItems();
		}
	}

	/**
	 * Always replaces the direct list and refreshes, whatever the flags say.
	 */
	public void setDirectRoutes(ArrayList directRoute) {
		ArrayList oldDirectRoutes = directRoutes;
		oldDirectRoutes.clear();
		oldDirectRoutes.addAll(directRoute);
		refreshItems();
	}

	/**
	 * The list is emptied every time, but the preference is read and the display refreshed only
	 * when hasTransitRoutes is true.
	 */
	public void setMultiModalRoutes(ArrayList multiModalRoute) {
		ArrayList oldMultiModalRoutes = multiModalRoutes;
		oldMultiModalRoutes.clear();
		if (hasTransitRoutes) {
			SharedPreferences sharedPreferences =
		    context.getSharedPreferences("MultiModalPreferences", Context.MODE_PRIVATE);
		    // The saved value is kept in multiModalEnabled, which refreshItems later uses to pick
		    // the header count.
		    multiModalEnabled = sharedPreferences.getBoolean("MultiModalEnabled", false);
			if (multiModalEnabled)
				oldMultiModalRoutes.addAll(multiModalRoute);
			else
				oldMultiModalRoutes.addAll(new ArrayList<>());
			refreshItems();
		}
	}


	/**
	 * When hasAlternativeRoutes is false, the list is emptied without any refresh.
	 */
	public void setAlternativeRoutes(ArrayList alternativeRoute) {
		ArrayList oldAlternativeRoutes = alternativeRoutes;
		oldAlternativeRoutes.clear();
		if (hasAlternativeRoutes) {
			oldAlternativeRoutes.addAll(alternativeRoute);
			refreshItems();
		}
	}

	public void refreshItems() {
		// Rebuilt from scratch on each call. The walk filter below walks backwards so that
		// removals do not shift the indexes still to visit, and it removes from transitRoutes
		// itself, so filtered routes stay gone.
		displayItems.clear();
		// remove any walking routes from the transit results
		for (int i = transitRoutes.size(); --i >= 0;) {
			if ((((RoutePlanResult) transitRoutes.get(i)).json != null)) {
				if (((RoutePlanResult) transitRoutes.get(i)).json.optString("mode_key")
				        .equalsIgnoreCase("WALK")) {
					transitRoutes.remove(transitRoutes.get(i));
				}
			}
		}
		// This order fixes adapter positions, for example direct positions 0 to n-1, and must
		// agree with the section sizes passed to setHeaders.
		displayItems.addAll(directRoutes);
		displayItems.addAll(transitRoutes);
		displayItems.addAll(alternativeRoutes);
		displayItems.addAll(multiModalRoutes);

		if (listener != null) {
			if (multiModalRoutes.size() != 0 || multiModalEnabled) {
				listener.setHeaders(directRoutes.size(), hasDirectRoutes,
				    transitRoutes.size(), hasTransitRoutes, multiModalRoutes.size(),
				    hasAlternativeRoutes, alternativeRoutes.size());
			} else {
				// With no multimodal routes and the preference off, 1 is passed in the multimodal
				// count slot instead of 0.
				listener.setHeaders(directRoutes.size(), hasDirectRoutes,
				    transitRoutes.size(), hasTransitRoutes, 1,
				    hasAlternativeRoutes, alternativeRoutes.size());
			}
		}
		// Rebinds every visible card, which can replay entry animations on cards that still allow
		// them.
		notifyDataSetChanged();
	}

	/**
	 * Moves the view up from 500 pixels below its place over 600 ms, after a 100 ms delay,
	 * overshooting slightly before it settles; it runs alongside any XML animation started by the
	 * caller.
	 */
	public static void animateSlideIn(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 500f, 0f);
		animator.setInterpolator(new OvershootInterpolator());
		animator.setStartDelay(100);
		animator.setDuration(600);
		animator.start();
	}
}
