/*
 * Builds a three-wheel year, month and day picker that runs from a fixed start year up to today's
 * date. parseData turns the start date and the current date into a nested SparseArray, keyed by
 * year, then month, then day. initView hands each level to its RecyclerWheelPicker and shares one
 * scroll listener among the wheels. When a wheel settles, the listener stores the chosen value and
 * reloads the wheels below it from that tree. getBirthDay reads back the stored year, month and
 * day.
 */
package com.ixriza.sdk.user.base.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal open class DateWheelPicker : ConstraintLayout {

    companion object {
        private const val YEAR_PV = 0 //年
        private const val MONTH_PV = 1 //月
        private const val DAY_PV = 2 //日
    }

    private val sdf = SimpleDateFormat(StringFog.decrypt("", ""), Locale.getDefault())

    //输入格式
    /**
     * start date
     */
    private val startDate: List<Int> = StringFog.decrypt("", "").split(*charArrayOf()).map {
        // Each split part must parse as an Int, or construction throws; only index 0 is read, as
        // the first year.
        it.toInt()
    }

    /**
     * end date
     */
    private val endDate: List<Int> = sdf.format(Date()).split(*charArrayOf()).map {
        // Indices 0, 1 and 2 are used as year, month and day, so the last selectable date is
        // today.
        it.toInt()
    }

    /**
     * Inflating with this as the root attaches the layout to this view; the first access happens
     * in initView.
     */
    private val mRootView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.uc_date_picker_view, this)
    }

    private val datePickerYearPv: RecyclerWheelPicker by lazy {
        mRootView.findViewById<RecyclerWheelPicker>(R.id.datePickerYearPv)!!
    }

    private val datePickerMonthPv: RecyclerWheelPicker by lazy {
        mRootView.findViewById<RecyclerWheelPicker>(R.id.datePickerMonthPv)!!
    }

    private val datePickerDayPv: RecyclerWheelPicker by lazy {
        mRootView.findViewById<RecyclerWheelPicker>(R.id.datePickerDayPv)!!
    }

    /**
     * 起始年份
     */
    private val startYear = startDate[0]
    /**
     * 所选年份
     */
    private var selectYear = endDate[0]
    /**
     * 所选月份
     */
    private var selectMonth = endDate[1]
    /**
     * 所选天
     */
    private var selectDay = endDate[2]

    /**
     * Keys are real year numbers, not positions, so date[selectYear] looks up by year.
     */
    private val date: SparseArray<Data> by lazy {
        parseData()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * This listener must be declared above the init block; otherwise initView would assign a null
     * listener.
     */
    private val listener = object : RecyclerWheelPicker.OnWheelScrollListener {
        override fun onWheelScrollChanged(
            wheelPicker: RecyclerWheelPicker?,
            isScrolling: Boolean,
            position: Int,
            data: Data?
        ) {
            // Events fired mid-scroll are ignored, so the stored selection changes only once a
            // wheel comes to rest.
            if (!isScrolling) {
                val wheelData: String? = data?.data
                // The tags set in initView tell the wheels apart.
                when (wheelPicker?.tag) {
                    YEAR_PV -> {
                        //年
                        selectYear = wheelData?.toInt() ?: selectYear
                        // The month list depends on the year, because the current year stops at
                        // the current month; the day wheel is rebuilt for the month already
                        // stored.
                        datePickerMonthPv.data = date[selectYear].items
                        datePickerDayPv.data =
                            date[selectYear].items?.get(selectMonth)?.items
                    }
                    MONTH_PV -> {
                        //月
                        selectMonth = wheelData?.toInt() ?: selectMonth
                        // Only the day wheel depends on the month; the year wheel stays as it is.
                        datePickerDayPv.data =
                            date[selectYear].items?.get(selectMonth)?.items
                    }
                    DAY_PV -> {
                        //日
                        selectDay = wheelData?.toInt() ?: selectDay
                    }
                }
            }
        }
    }

    init {
        initView()
    }

    private fun initView() {
        // The year wheel receives the first year key, since its data is keyed from startYear
        // upward.
        datePickerYearPv.startIndex = startYear
        datePickerYearPv.tag = YEAR_PV
        // The horizontal offset is mirrored for right-to-left layouts; the day wheel below is
        // offset the opposite way.
        datePickerYearPv.translationXCoefficient = if (IxriZaCore.isRTL()) -0.3f else 0.3f
        datePickerYearPv.onWheelScrollListener = listener
        datePickerYearPv.data = date
        datePickerYearPv.scrollTargetPositionToCenter()

        datePickerMonthPv.tag = MONTH_PV
        datePickerMonthPv.onWheelScrollListener = listener
        datePickerMonthPv.data = date[selectYear].items
        datePickerMonthPv.scrollTargetPositionToCenter()

        datePickerDayPv.translationXCoefficient = if (IxriZaCore.isRTL()) 0.2f else -0.2f
        datePickerDayPv.tag = DAY_PV
        datePickerDayPv.onWheelScrollListener = listener
        datePickerDayPv.data = date[selectYear].items?.get(selectMonth)?.items
        datePickerDayPv.scrollTargetPositionToCenter()
    }

    private fun parseData(): SparseArray<Data> {
        val array = SparseArray<Data>()
        // For example, if today is the 10th day of month 3, the current year gets months 1 to 3,
        // and month 3 gets days 1 to 10.
        for (year in startYear..endDate[0]) {
            val yearData = Data()
            yearData.data = "$year"
            yearData.items = SparseArray()
            val endMonth = calcEndMonth(year)
            for (month in 1..endMonth) {
                val monthData = Data()
                monthData.data = if (month < 10)
                    "" + month
                else
                    month.toString()
                monthData.items = SparseArray()
                val endDay = calcEndDay(year, month)
                for (day in 1..endDay) {
                    val dayData = Data()
                    dayData.data = if (day < 10)
                        "" + day
                    else
                        day.toString()
                    // Days are keyed from 1 by their day number, matching how the listener reads
                    // selectDay.
                    monthData.items?.put(day, dayData)
                }
                yearData.items?.put(month, monthData)
            }
            array.put(year, yearData)
        }
        return array
    }

    private fun calcEndMonth(year: Int): Int {
        return if (year == endDate[0]) {
            //当前年
            endDate[1] //止于当前月
        } else {
            12
        }
    }

    private fun calcEndDay(year: Int, month: Int): Int {
        return if (year == endDate[0] && month == endDate[1]) {
            endDate[2]
        } else {
            when (month) {
                1, 3, 5, 7, 8, 10, 12 -> {
                    31
                }

                4, 6, 9, 11 -> {
                    30
                }

                else -> {
                    // Gregorian leap rule: 2024 and 2000 get 29 days, while 1900 gets 28.
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        29
                    } else {
                        28
                    }
                }
            }
        }
    }

    /**
     * If no wheel has settled yet, the result is today's date, taken from endDate.
     */
    fun getBirthDay(): String {
        return selectYear.toString() + "" + appendZero(selectMonth) + "" + appendZero(selectDay)
    }

    private fun appendZero(value: Int): String {
        return if (value < 10) "" + value else value.toString()
    }

}
