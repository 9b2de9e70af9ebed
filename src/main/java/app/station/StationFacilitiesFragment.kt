/*
 * Fills a station information screen with accessibility status, the lines serving the station, a
 * set of yes/no facility rows, and a travel guide card driven by remote config. onCreateView looks
 * up every required view and throws with the resource name of the first missing one. It then
 * builds the nested bindings and calls showStationInfo. Finally it either shows a station status
 * already held by the activity-scoped ArrivalsViewModel or starts a StationMasterRequest, whose
 * result comes back through onStatusLoaded into addAccessibilityRows, or through onStatusError,
 * which hides the accessibility card. showStationInfo reads shared DataManagerHolder data and
 * StationInfoFragment3.stationMaster, and runs again on resume and on onChanged; pause, stop and
 * view destruction each cancel a pending request.
 */
package app.station

import android.os.Bundle
import viewbinding.StationContentBinding as b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import viewbinding.LinesRowBinding as n_2

import app.analytics.Analytics

import com.bumptech.glide.c_2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.divider.MaterialDivider
import com.teldera.tube.Market.R

import config.RemoteConfig

import viewbinding.TravelGuideBinding as e_2

import java.util.ArrayList
import java.util.stream.Collectors

import kotlin.Pair

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder

import network.StationMasterCallback
import network.StationMasterRequest

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import uk.co.teldera.isubway.model.datamanager.Line
import uk.co.teldera.isubway.utils.AppUtils


import app.work.AccessibilityBinding
import viewbinding.FacilitiesBinding

import uk.co.teldera.isubway.viewmodel.ArrivalsViewModel
import uk.co.teldera.isubway.viewmodel.MapViewModel
import uk.co.teldera.isubway.viewmodel.BoardCallback

/**
 * Implements ChangeCallback through onChanged and StationMasterCallback through onStatusLoaded and
 * onStatusError, the two results of the status request started in onCreateView.
 */
class StationFacilitiesFragment : BaseNavFragment(), ChangeCallback, StationMasterCallback {
    /**
     * Read from the "station-id" argument in onCreate; it stays at DEFAULT_VALUE (0) when the
     * fragment has no arguments.
     */
    var stationId: Int = DEFAULT_VALUE
    lateinit var mapViewModel: MapViewModel
    /**
     * Set only at the end of onCreateView, once every view has been found, and cleared in
     * onDestroyView. Its second member is the accessibility card and its third the content card,
     * and the methods read it with !!, so they must run only while the view exists.
     */
    var binding: FacilitiesBinding? = null
    /**
     * Activity-scoped, so a status already present in stationStatus when the view is built is
     * shown without starting a new request.
     */
    var statusViewModel: ArrivalsViewModel? = null
    /**
     * Set from the "linkURL" field of the travel_guide_menu_item remote config JSON; keeps its
     * previous value if that JSON fails to parse.
     */
    var linkUrl: String? = ""
    /**
     * Non-null only while a status request is pending; set back to null when it loads, fails or is
     * cancelled by a lifecycle callback.
     */
    var statusRequest: StationMasterRequest? = null

    /**
     * Adds one row per entry of msptl_response.server_response.accessibility_status to the
     * accessibility card's content. A null response, invalid JSON, or a missing or empty array
     * adds nothing. Rows are appended to whatever the container already holds.
     */
    fun addAccessibilityRows(response: String?) {
        var buildings: JSONArray? = null
        if (response != null) {
            try {
                val mRoot = JSONObject(response)
                val mInfo: JSONObject? = mRoot.optJSONObject("msptl_response")
                val mResponse: JSONObject? = mInfo?.optJSONObject("server_response")
                val status: JSONArray? = mResponse?.optJSONArray("accessibility_status")
                // An empty array is treated like a missing one, so buildings stays null and the
                // loop below is skipped.
                if (status != null && status.length() > 0) buildings = status
            } catch (E: Exception) {
                // Parse errors are only printed; the method carries on with buildings still null
                // and adds no rows.
                E.printStackTrace()
            }
        }

        // One try wraps the whole loop, so an entry that throws (a missing "ada" or "services"
        // key, for example) stops all remaining entries, while rows already added stay in the
        // card.
        try {
            if (buildings != null) {
                for (i in 0 until buildings.length()) {
                    val status = buildings.getJSONObject(i)
                    // Full width and wrapped height, since -1 is MATCH_PARENT and -2 is
                    // WRAP_CONTENT.
                    val feasibleWidth = LinearLayout.LayoutParams(-1, -2)
                    val layoutInflater =
                        context?.getSystemService("layout_inflater") as LayoutInflater
                    // Inflated with no parent, so the params set on the next line are the only
                    // layout params the row carries when it is added.
                    val accessibilityRoot =
                        layoutInflater.inflate(
                            R.layout.information_accessibility_line_item,
                            null as ViewGroup?
                        )
                    accessibilityRoot.layoutParams = feasibleWidth
                    val icon = accessibilityRoot.findViewById<ImageView>(R.id.accessibility_status_icon)!!
                    val accessibilityInfo: TextView =
                        accessibilityRoot.findViewById(R.id.accessibility_information_text)!!
                    val lineIcons: FlexboxLayout =
                        accessibilityRoot.findViewById(R.id.line_icon_holder)!!
                    val dividerView: MaterialDivider =
                        accessibilityRoot.findViewById(R.id.accessibility_divider)!!
                    // An ada value of 0 means not accessible and 1 means fully accessible. Any
                    // other value keeps the layout's default text and shows the orange warning
                    // icon.
                    if (status.getInt("ada") == 0) {
                        accessibilityInfo.text =
                            this.getString(R.string.ada_not_accessible)
                        icon.setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(
                                getSafeContext(),
                                R.drawable.graphic_widget_icon_closure
                            )
                        )
                    } else if (status.getInt("ada") == 1) {
                        accessibilityInfo.text =
                            this.getString(R.string.ada_fully_accessible)
                        icon.setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(
                                getSafeContext(),
                                R.drawable.icon_status_alert_good
                            )
                        )
                    } else {
                        icon.setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(
                                getSafeContext(),
                                R.drawable.icon_status_warning_orange
                            )
                        )
                    }

                    // When the key is present, the notes replace whatever text the ada value
                    // chose, including for 0 and 1.
                    if (status.has("ada_notes")) {
                        accessibilityInfo.text = status.optString("ada_notes")
                    }

                    // Only the last entry hides its divider, so the card does not end with a
                    // separator line.
                    if ((i == buildings.length() - 1)) {
                        dividerView.visibility=View.GONE
                    }

                    // getJSONArray throws when "services" is absent, which ends the loop as
                    // described above. An empty array just adds no line icons to this row.
                    val serviceJSON: JSONArray = status.getJSONArray("services")
                    if (serviceJSON.length() > 0) {
                        val serviceCodes = ArrayList<String>()

                        for (j in 0 until serviceJSON.length()) {
                            val item = serviceJSON.getString(j)
                            // The raw token from AppUtils is swapped for the sort token before
                            // sorting. The comparator swaps it back for comparison, and the loop
                            // after the sort swaps it back for good.
                            serviceCodes.add(item.replace(AppUtils.getRawToken(requireContext()),AppUtils.getSortToken(requireContext()) ))
                        }
                        // Every code gets ",0" appended, so the value comparison always ties and
                        // the order is plain case-sensitive label order. For example, codes "B"
                        // and "A" without either token become "B,0" and "A,0", and come out as A
                        // then B.
                        val codeSort = serviceCodes.stream()
                            .map { "${it},0" }
                            .sorted(Comparator { o1: String, o2: String ->
                                val sort1 = o1.replace(AppUtils.getSortToken(requireContext()), AppUtils.getRawToken(requireContext()))
                                val sort2 = o2.replace(AppUtils.getSortToken(requireContext()), AppUtils.getRawToken(requireContext()))
                                val params1 = sort1.split(",").toTypedArray()
                                val params2: Array<String> =
                                    sort2.split(",").toTypedArray()
                                val afterLabel: String = params1[0]
                                val beforeLabel: String = params2[0]
                                val afterValue: Int = params1[1].toInt()
                                val beforeValue: Int = params2[1].toInt()
                                val afterArrayList: String = afterLabel
                                val beforeArrayList: String= beforeLabel
                                // Higher values first, then labels in ascending order
                                if (afterValue != beforeValue) beforeValue.compareTo(afterValue)
                                else afterArrayList.compareTo(beforeArrayList, ignoreCase = false)
                            })
                            .map { it -> it.split(",")[0] }
                            .collect(Collectors.toList())
                        val serviceFinalArray = ArrayList<String>()

                        // Reverses the token swap so each code is back in its raw form before the
                        // line lookup below.
                        for (h in 0 until codeSort.size) {
                            val codeValue: String = codeSort[h]

                            serviceFinalArray.add(codeValue.replace(
                                AppUtils.getSortToken(requireContext()),
                                AppUtils.getRawToken(requireContext())
                            )
                            )
                        }

                        // One icon per sorted code goes into the flex holder; after this loop the
                        // whole row is appended to the card's content and the card is made
                        // visible, once per entry.
                        for (h in 0 until serviceFinalArray.size) {
                            val params = LinearLayout.LayoutParams(-2, -2)
                            // setMargins takes left, top, right, bottom in pixels, so each icon
                            // gets 12 px above and 12 px to its right.
                            params.setMargins(0, 12, 12, 0)
                            val code = serviceFinalArray[h]
                            val lineImg = ImageView(this.requireContext())
                            val iconContext = requireContext()
                            mapViewModel.currentMap.value!!.toInt()
                            // The code is resolved through findLineByServerId, and the icon bitmap
                            // comes from that line.
                            lineImg.setImageBitmap(
                                AppUtils.getLineIconBitmap(
                                    iconContext,
                                    DataManagerHolder.get().findLineByServerId(code.toString())
                                )
                            )
                            lineImg.layoutParams = params
                            lineIcons.addView(lineImg)
                        }
                    }

                    ((binding!!.second as AccessibilityBinding).content as LinearLayout).addView(accessibilityRoot)
                    ((binding!!.second as AccessibilityBinding).root as MaterialCardView).visibility = View.VISIBLE
                }
            }
        } catch (E: Exception) {
            // Errors inside the loop are only printed; rows added before the failure remain.
            E.printStackTrace()
        }
    }

    /**
     * Fills the content card from the data manager and the shared station master, and sets the
     * accessibility card's visibility from its current rows. The lines list is cleared before it
     * is refilled, so repeated calls from onResume and onChanged do not duplicate line rows.
     */
    fun showStationInfo() {
        (((binding!!.third as b_2).c as n_2).c as ImageView).setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_stationinfo_lines
            )
        )
        mapViewModel.currentMap.value!!.toInt()
        var lines: ArrayList<Line>? = null
        // The result is cast to ArrayList, so getLinesForStation must return that type or the cast
        // throws.
        lines = DataManagerHolder.get().getLinesForStation(
            stationId, false
        ) as ArrayList<Line>
        // When the station has no lines, the whole lines row is hidden instead of being filled.
        if (lines.size != 0) {
            (((binding!!.third as b_2).c as n_2).e as LinearLayout).removeAllViews()
            for (i in lines) {
                // One full-width row per line, showing its name and icon, with 8 px margins above
                // and below.
                val lineLayout = LinearLayout.LayoutParams(-1, -2)
                val inflater =
                    context?.getSystemService("layout_inflater") as LayoutInflater
                val lineInflaterView = inflater.inflate(R.layout.information_line_layout, null)
                lineLayout.setMargins(0, 8, 0, 8)
                lineInflaterView.layoutParams = lineLayout
                val lineText = lineInflaterView.findViewById<TextView>(R.id.line_name_label)!!
                val lineIcon = lineInflaterView.findViewById<ImageView>(R.id.line_icon)!!
                lineText.text = i.name
                lineIcon.setImageBitmap(AppUtils.getLineIconBitmap(requireContext(), i))
                (((binding!!.third as b_2).c as n_2).e as LinearLayout).addView(lineInflaterView)
            }
        } else (((binding!!.third as b_2).c as n_2).b as RelativeLayout).visibility = View.GONE

        ((binding!!.second as AccessibilityBinding).root as MaterialCardView).visibility =
            if (((binding!!.second as AccessibilityBinding).content as LinearLayout).childCount > 0) View.VISIBLE else View.GONE
        // Before this point, the accessibility card was shown only if addAccessibilityRows had
        // already put rows into it. When station is null, the wifi row below is hidden and the
        // toilet block is skipped.
        var station = StationInfoFragment3.stationMaster

        // The fare zone row shows the station's lineName and is hidden when that value is null or
        // empty. The night row that follows shows yes or no from hasPlatform, and the rail row
        // from interchange.
        if (DataManagerHolder.get() != null) {
            if (DataManagerHolder.get().getStation(stationId).lineName != null && DataManagerHolder.get().getStation(stationId).lineName != "") {
                (((binding!!.third as b_2).b as FacilitiesBinding).third as ImageView).setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_stationinfo_zones
                    )
                )
                (((binding!!.third as b_2).b as FacilitiesBinding).fourth as TextView).text = this.getString(R.string.fare_zone)
                (((binding!!.third as b_2).b as FacilitiesBinding).second as TextView).text = DataManagerHolder.get().getStation(stationId).lineName.toString()
            } else (((binding!!.third as b_2).b as FacilitiesBinding).root as RelativeLayout).visibility = View.GONE
        }

        (((binding!!.third as b_2).e as FacilitiesBinding).third as ImageView).setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_stationmeta_night
            )
        )
        (((binding!!.third as b_2).e as FacilitiesBinding).fourth as TextView).text = this.getString(R.string.night_tube_service)
        (((binding!!.third as b_2).e as FacilitiesBinding).second as TextView).text = this.getString(
            if (DataManagerHolder.get().getStation(stationId).hasPlatform) R.string.yes else R.string.no
        )
        (((binding!!.third as b_2).d as FacilitiesBinding).third as ImageView).setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_stationmeta_rail
            )
        )
        (((binding!!.third as b_2).d as FacilitiesBinding).fourth as TextView).text = getString(R.string.national_rail_service)
        (((binding!!.third as b_2).d as FacilitiesBinding).second as TextView).text = if (DataManagerHolder.get().getStation(stationId).interchange) getString(R.string.yes) else getString(R.string.no)
        (((binding!!.third as b_2).h as FacilitiesBinding).third as ImageView).setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_stationinfo_wifi
            )
        )
        (((binding!!.third as b_2).h as FacilitiesBinding).fourth as TextView).text = getString(R.string.wifi_available)

        // Wifi reads yes when at least one line platform has wifi_available equal to "yes" in any
        // case. For example, three platforms with "no", "YES" and "" count 1 and show yes. With
        // zero platforms the row is hidden, though its text is still set to no below.
        if (station != null) {
            (((binding!!.third as b_2).h as FacilitiesBinding).root as RelativeLayout).visibility = View.VISIBLE
            val lineMaxCount = station.linePlatformCount
            var countyLineWifiAvailable = 0
            if (lineMaxCount != 0) {
                for (h in 0 until lineMaxCount) {
                    // The first value of each line platform pair is read as a JSONObject; a
                    // missing key gives "" and is not counted.
                    val incursion: String = (station.getLinePlatform(h).first as JSONObject).optString("wifi_available")
                    if (incursion.equals("yes", ignoreCase = true)) countyLineWifiAvailable++
                }
            } else (((binding!!.third as b_2).h as FacilitiesBinding).root as RelativeLayout).visibility = View.GONE
            if (countyLineWifiAvailable > 0) (((binding!!.third as b_2).h as FacilitiesBinding).second as TextView).text = getString(R.string.yes)
            else (((binding!!.third as b_2).h as FacilitiesBinding).second as TextView).text = getString(R.string.no)
        } else (((binding!!.third as b_2).h as FacilitiesBinding).root as RelativeLayout).visibility = View.GONE

        (((binding!!.third as b_2).g as FacilitiesBinding).third as ImageView).setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_stationinfo_toilets
            )
        )
        (((binding!!.third as b_2).g as FacilitiesBinding).fourth as TextView).text = getString(R.string.toilets)
        (((binding!!.third as b_2).g as FacilitiesBinding).root as RelativeLayout).visibility = View.GONE
        ((binding!!.third as b_2).f as TextView).visibility = View.GONE

        // The toilet row and its details text start hidden on every call. They are shown only when
        // building.toilets is exactly "yes" (case-sensitive, unlike wifi), and the details only
        // when toilets_details is non-empty.
        if (station != null) {
            // An empty toilets value returns early and leaves both views hidden; since this is the
            // last block, nothing else is skipped.
            if (station.building.optString("toilets") == null || station.building.optString(
                    "toilets"
                ) == ""
            ) return
            if (station.building.optString("toilets") == "yes") {
                (((binding!!.third as b_2).g as FacilitiesBinding).root as RelativeLayout).visibility = View.VISIBLE
                (((binding!!.third as b_2).g as FacilitiesBinding).second as TextView).text = getString(R.string.yes)
                if (station.building.optString("toilets_details") != "") {
                    ((binding!!.third as b_2).f as TextView).visibility = View.VISIBLE
                    ((binding!!.third as b_2).f as TextView).text =
                        station.building.optString("toilets_details")
                } else ((binding!!.third as b_2).f as TextView).visibility = View.GONE
            }
        }
    }

    /**
     * Both view models use the activity as owner, so the same instances are shared by every
     * fragment that asks through that activity. They and stationId are set before super.onCreate
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mapViewModel = ViewModelProvider(this.requireActivity()).get(MapViewModel::class.java)
        statusViewModel = ViewModelProvider(this.requireActivity()).get(ArrivalsViewModel::class.java) as ArrivalsViewModel?
        if (this.getArguments() != null) stationId = this.getArguments()!!.getInt("station-id")

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the root is cast to LinearLayout when the
        // binding is built.
        val view = inflater.inflate(R.layout.fragment_station_facilities_info, container, false)
        // Ids of the views looked up last, reported when one of them is missing
        var missingId = R.id.station_info_accessibility_holder
        // Each failed lookup falls out of its if block to a throw that names the id recorded last,
        // so the exception reports the first missing view. For example, if the content holder
        // exists but lines_row does not, missingRowId is lines_row when the throw after the fare
        // zone block runs.
        val accessibilityHolderId: View? = AppUtils.findChildViewById(R.id.station_info_accessibility_holder, view)
        if (accessibilityHolderId != null) {
            val accessibilityLinesLayout: LinearLayout = AppUtils.findChildViewById(R.id.accessibility_lines_layout, accessibilityHolderId)
                    as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${accessibilityHolderId.resources.getResourceName(R.id.accessibility_lines_layout)}")
            val accessibilityInformationCard: AccessibilityBinding = AccessibilityBinding(
                17,
                accessibilityHolderId as MaterialCardView,
                accessibilityLinesLayout
            )
            missingId = R.id.station_info_content_holder
            val contentHolder: View? = AppUtils.findChildViewById(R.id.station_info_content_holder, view)
            if (contentHolder != null) {
                // Tracks rows inside the content holder; a failure is reported with
                // contentHolder's resources.
                var missingRowId = R.id.fare_zone_row_item
                val rowFareZone = AppUtils.findChildViewById<View>(R.id.fare_zone_row_item, contentHolder)
                if (rowFareZone != null) {
                    val fareZoneInformation: FacilitiesBinding = FacilitiesBinding.bind(rowFareZone)
                    missingRowId = R.id.lines_row
                    val rowLines: View? = AppUtils.findChildViewById(R.id.lines_row, contentHolder)
                    if (rowLines != null) {
                        // The lines row's own children are tracked separately. A missing icon,
                        // title, content or header is reported by the throw at the end of the
                        // rowLines block.
                        var missingLineRowId = R.id.information_row_icon
                        val rowLinesIcon: ImageView? = AppUtils.findChildViewById(R.id.information_row_icon, rowLines) as ImageView?
                        if (rowLinesIcon != null) {
                            missingLineRowId = R.id.information_row_title
                            val rowLinesHeader: TextView? = AppUtils.findChildViewById(R.id.information_row_title, rowLines) as TextView?
                            if (rowLinesHeader != null) {
                                missingLineRowId = R.id.lines_row_content
                                val rowLinesLayout: LinearLayout? = AppUtils.findChildViewById(R.id.lines_row_content, rowLines) as LinearLayout?
                                if (rowLinesLayout != null) {
                                    missingLineRowId = R.id.lines_row_header
                                    val linesHeader: LinearLayout? = AppUtils.findChildViewById(R.id.lines_row_header, rowLines) as LinearLayout?
                                    if (linesHeader != null) {
                                        // rowLines must be a RelativeLayout, or this cast throws
                                        // ClassCastException instead of the missing-view error.
                                        val linesInformation: n_2 = n_2(rowLines as RelativeLayout , rowLinesIcon, rowLinesHeader, rowLinesLayout, linesHeader, 4)
                                        missingRowId = R.id.national_rail_row_item
                                        val rowNationalRail = AppUtils.findChildViewById<View>(R.id.national_rail_row_item, contentHolder)
                                        if (rowNationalRail != null) {
                                            val nationalRailInformation: FacilitiesBinding =
                                                FacilitiesBinding.bind(rowNationalRail)
                                            missingRowId = R.id.night_tube_row_item
                                            val rowNightTube = AppUtils.findChildViewById<View>(R.id.night_tube_row_item, contentHolder)
                                            if (rowNightTube != null) {
                                                val nightTubeInformation = FacilitiesBinding.bind(rowNightTube)
                                                missingRowId = R.id.toilet_information
                                                // toilet_information must be a TextView; a missing
                                                // one is reported by the throw at the end of the
                                                // lines header block.
                                                val rowToilets = AppUtils.findChildViewById(R.id.toilet_information, contentHolder)  as TextView?
                                                if (rowToilets != null) {
                                                    missingRowId = R.id.toilet_row_item
                                                    val rowToiletInformationHeader = AppUtils.findChildViewById<View>(R.id.toilet_row_item, contentHolder)
                                                    if (rowToiletInformationHeader != null) {
                                                        val toiletInformationHeader = FacilitiesBinding.bind(rowToiletInformationHeader)
                                                        missingRowId = R.id.wifi_row_item
                                                        // This looks up wifi_row_item, whatever the variable
                                                        // is named, and the row becomes the last member of
                                                        // the content card binding.
                                                        val rowToiletInformationLayout = AppUtils.findChildViewById<View>(R.id.wifi_row_item, contentHolder)
                                                        if (rowToiletInformationLayout != null) {
                                                            val toiletInformationLayout = FacilitiesBinding.bind(rowToiletInformationLayout)
                                                            val contentHolderCard = b_2(
                                                                contentHolder as MaterialCardView,
                                                                fareZoneInformation,
                                                                linesInformation,
                                                                nationalRailInformation,
                                                                nightTubeInformation,
                                                                rowToilets,
                                                                toiletInformationHeader,
                                                                toiletInformationLayout
                                                            )
                                                            // Back at the outer level: a missing travel guide
                                                            // layout throws right after this block, using
                                                            // missingId.
                                                            missingId = R.id.travel_guide_info_layout
                                                            val travelGuideInformationHolder: View? = AppUtils.findChildViewById(R.id.travel_guide_info_layout, view)
                                                            if (travelGuideInformationHolder != null) {
                                                                val travelGuideInformationCard = e_2.a(travelGuideInformationHolder)
                                                                // Any throw before this point leaves binding null,
                                                                // so the other methods never see a half-built
                                                                // binding.
                                                                binding = FacilitiesBinding(
                                                                    view as LinearLayout,
                                                                    accessibilityInformationCard,
                                                                    contentHolderCard,
                                                                    travelGuideInformationCard,
                                                                    9
                                                                )
                                                                val bottomMarginAmount: LinearLayout = binding!!.root as LinearLayout
                                                                // BoardCallback is scoped to this fragment, not the
                                                                // activity. When its topInset is set, it becomes the
                                                                // root's top padding, and the other paddings are
                                                                // kept.
                                                                val factor = ViewModelProvider(this)
                                                                    .get(
                                                                        BoardCallback::class.java
                                                                    )
                                                                val margin = factor.topInset.value
                                                                if (margin != null) bottomMarginAmount.setPadding(
                                                                    bottomMarginAmount.paddingStart,
                                                                    margin,
                                                                    bottomMarginAmount.paddingEnd,
                                                                    bottomMarginAmount.paddingBottom
                                                                )

                                                                ((binding!!.fourth as e_2).c as TextView).text = getString(
                                                                    R.string.travel_guide_introduction,
                                                                    requireContext().getString(R.string.feedback_tube_city),
                                                                    getString(R.string.travel_guide)
                                                                )
                                                                // Parse errors are only printed; a config value that
                                                                // is not JSON leaves linkUrl unchanged.
                                                                val requestJSON = RemoteConfig.getInstance()
                                                                    .getString("travel_guide_menu_item")
                                                                try {
                                                                    linkUrl = JSONObject(requestJSON).optString("linkURL")
                                                                } catch (E: JSONException) {
                                                                    E.printStackTrace()
                                                                }
                                                                // With no arguments, the card keeps its layout
                                                                // visibility and no link is set. With arguments, the
                                                                // card is hidden when the config is null or at most
                                                                // two characters long, e.g. "" or "{}". Otherwise
                                                                // the raw JSON is stored in the arguments under
                                                                // "json", and the travel guide word in the intro
                                                                // text becomes a link whose listener receives those
                                                                // arguments.
                                                                if (getArguments() != null) {
                                                                    val requestJSON_ = RemoteConfig.getInstance()
                                                                        .getString("travel_guide_menu_item")
                                                                    if (requestJSON_ == null || requestJSON_.length <= 2) ((binding!!.fourth as e_2).a as MaterialCardView).visibility =
                                                                        View.GONE
                                                                    else {
                                                                        getArguments()!!.putString(
                                                                            "json", requestJSON_
                                                                        )
                                                                        val travelGuide: TextView =  ((binding!!.fourth as e_2).c as TextView)
                                                                        AppUtils.linkifyText(
                                                                            travelGuide,
                                                                            Pair(
                                                                                this.getString(R.string.travel_guide),
                                                                                TravelGuideClickListener(
                                                                                    21,
                                                                                    this,
                                                                                    getArguments()
                                                                                )
                                                                            )
                                                                        )
                                                                    }
                                                                }
                                                                // Runs before status handling. With no rows yet it
                                                                // hides the accessibility card, and
                                                                // addAccessibilityRows shows the card again once it
                                                                // adds a row.
                                                                showStationInfo()

                                                                val requestTest = statusViewModel?.stationStatus?.value

                                                                // A request is made when no status is cached (none
                                                                // yet, or ""); a cached one is shown as it is.
                                                                if (requestTest.isNullOrEmpty()) {
                                                                    statusRequest = StationMasterRequest(this)
                                                                    try {
                                                                        // A failure while building the URL, such as from
                                                                        // getStation, goes straight to onStatusError with a
                                                                        // null caller, which hides the accessibility card.
                                                                        val code = "stationcode=${DataManagerHolder.get().getStation(stationId).code}"
                                                                        val url = AppUtils.getUrl(context, "stationstatus", code)
                                                                        // The result arrives later through onStatusLoaded or
                                                                        // onStatusError on this fragment.
                                                                        statusRequest?.startRequestDefault(url);
                                                                    } catch (E: Exception) {
                                                                        onStatusError(null, E);
                                                                    }
                                                                } else {
                                                                 addAccessibilityRows(statusViewModel?.stationStatus?.value)
                                                                }

                                                                // The root with the inset padding applied is what
                                                                // the fragment displays.
                                                                return bottomMarginAmount
                                                            }
                                                            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        throw NullPointerException("Missing required view with ID: ${contentHolder.resources.getResourceName(missingRowId)}")
                                    }
                                }
                            }
                        }

                        throw NullPointerException("Missing required view with ID: ${rowLines.resources.getResourceName(missingLineRowId)}")
                    }
                }
                throw NullPointerException("Missing required view with ID: ${contentHolder.resources.getResourceName(missingRowId)}")
            }
        }

        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    /**
     * Cancels any pending status request. It then drops the binding, which onStatusError checks
     * before touching views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (statusRequest != null) {
            statusRequest?.cancelRequests()
            statusRequest = null
        }
        binding = null
    }

    /**
     * A pending request is cancelled here and onResume does not start a new one; it only refreshes
     * the station info.
     */
    override fun onPause() {
        super.onPause()
        if (statusRequest != null) {
            statusRequest?.cancelRequests()
            statusRequest = null
        }
    }

    /**
     * Logs a screen view under a fixed screen name and refills the station rows on every resume.
     */
    override fun onResume() {
        resumeWithTag(true)
        Analytics.logFragmentScreenView(this, "Station - Information Screen")
        showStationInfo()
    }

    /**
     * Same cancellation as onPause, for when the fragment stops without a pause having already
     * cleared the request.
     */
    override fun onStop() {
        super.onStop()
        if (statusRequest != null) {
            statusRequest?.cancelRequests()
            statusRequest = null
        }
    }

    /**
     * Data-change callback; it reruns showStationInfo so the rows reflect the current station
     * data.
     */
    override fun onChanged() {
        showStationInfo()
    }

    /**
     * Clears the field first so later lifecycle callbacks do not cancel a request that has already
     * finished. The response is parsed and shown by addAccessibilityRows.
     */
    override fun onStatusLoaded(caller: StationMasterRequest?, response: String?) {
        statusRequest = null;
        addAccessibilityRows(response);
    }

    /**
     * Does nothing when the view is gone. Otherwise it hides the accessibility card but leaves any
     * rows already inside it.
     */
    override fun onStatusError(caller: StationMasterRequest?, E: java.lang.Exception?) {
        if(binding == null) { return }

        statusRequest = null;
        ((binding!!.second as AccessibilityBinding).root as MaterialCardView).visibility = View.GONE;
    }

    companion object {
        /**
         * Initial stationId, used when the fragment is created without arguments.
         */
        const val DEFAULT_VALUE: Int = 0
    }
}
