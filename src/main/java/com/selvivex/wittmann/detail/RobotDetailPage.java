/*
 * Fills a list with detail rows for one robot's info result: a headline colored by device state
 * and labeled by operating mode, an alarm section when errors exist, the program name, operating
 * data rows, optional downtime and override rows, and a program values section when counters
 * exist. The extended overload stores downtime and override in static fields and then runs the
 * standard overload, which reads them and resets them to -1. The list is cleared first, so each
 * call replaces its previous content.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.selvivex.wittmann.R;
import com.selvivex.wittmann.soap.robotinfo.GetRobotInfosExResultType;
import com.selvivex.wittmann.soap.robotinfo.GetRobotInfosResultType;

import java.util.ArrayList;
import java.util.Locale;

public class RobotDetailPage {

    /**
     * Units in seconds used to split downtime; day works out to 86400.
     */
    private static long second = 1;
    private static long minute = 60 * second;
    private static long hour = 60 * minute;
    private static long day = 24 * hour;

    /**
     * -1 means no value. The rows for these only appear when the value differs from -1. They are
     * static: only the extended overload assigns them, and the standard one resets them once read.
     */
    private static long downTime = -1;
    private static int overrideValue = -1;

    /**
     * The static fields must be set before delegating, because the standard overload reads them
     * while building rows and resets them afterwards. Both operatingDataEx and override must be
     * non-null, since they are read here.
     */
    public static void createDetailPage(GetRobotInfosExResultType result, Context context, ArrayList<ListItem> items) {
        Log.d("EX", "downtime: " + result.operatingDataEx.downTime);
        Log.d("EX", "override: " + result.override.overrideValue);
        downTime = result.operatingDataEx.downTime; // Downtime is in secs
        overrideValue = result.override.overrideValue;
        createDetailPage(result.standard, context, items);
    }

    /**
     * Rows are added in a fixed order: headline, alarms, program, operating data, downtime,
     * override, program values. Cycle and mold-open times are divided by 10 and printed with one
     * decimal in the default locale, so a raw 125 shows as 12.5 inside the seconds string.
     */
    public static void createDetailPage(GetRobotInfosResultType result, Context context, ArrayList<ListItem> items) {
        items.clear();

        // Clear list every time called

        //Add Headline Entry Elements
        HeadLineItem headItem = new HeadLineItem();

        // Check green, blue, red
        headItem.setTitle(context.getResources().getString(R.string.OPERATING_MODE));
        // Any state other than these three sets no headline color.
        switch (result.state) {
            case DEVICESTATEGREEN:
                headItem.setColor(context.getResources().getColor(R.color.green));
                break;
            case DEVICESTATEBLUE:
                headItem.setColor(context.getResources().getColor(R.color.blue));
                break;
            case DEVICESTATERED:
                headItem.setColor(context.getResources().getColor(R.color.red));
                break;
        }

        // Operating Mode, also text on head
        switch (result.operatingMode) {
            // Alle Modes abdecken

            case OPERATINGMODEAUTOMATIC:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_AUTOMATIC));
                break;
            // The dry-cycle and one-cycle automatic sub-modes share the plain automatic text.
            case OPERATINGMODEAUTOMATICSUBDRYCYCLE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_AUTOMATIC));
                break;
            case OPERATINGMODEAUTOMATICSUBONECYCLE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_AUTOMATIC));
                break;
            case OPERATINGMODEBLOCKSTOP:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_BLOCKSTOP));
                break;
            case OPERATINGMODEBLOCKSTOPDRIVE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_IN_BLOCKSTOP));
                break;
            case OPERATINGMODEBLOCKSTOPDRIVESUBDRYCYCLE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_DRY_CYCLE_BLOCKSTOP_DRIVE));
                break;
            case OPERATINGMODEBLOCKSTOPSUBDRYCYCLE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_DRY_CYCLE_BLOCKSTOP));
                break;
            case OPERATINGMODEINREFERENCEDRIVE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_IN_REFERENCE));
                break;
            case OPERATINGMODEMANUAL:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_MANUAL));
                break;
            case OPERATINGMODEREFERENCE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_REFERENCE));
                break;
            case OPERATINGMODEREFERENCEMISSING:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_REF_MISSING));
                break;
            case OPERATINGMODEWAITIMM:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_WAIT_IMM));
                break;
            case OPERATINGMODEWAITIMMDRIVE:
                headItem.setText(context.getResources().getString(R.string.CMD_HG_MODE_WAIT_IMM_DRIVE));
                break;
        }

        // ---- Drawable --- , Automatik

        switch (result.operatingMode) {
            // Alle Modes abdecken

            case OPERATINGMODEAUTOMATIC:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_automatik));
                break;
            case OPERATINGMODEAUTOMATICSUBDRYCYCLE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_automatik));
                break;
            case OPERATINGMODEAUTOMATICSUBONECYCLE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_automatik));
                break;
            case OPERATINGMODEBLOCKSTOP:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_satzstop));
                break;
            // Block-stop drive gets the automatic icon, while plain block-stop and both block-stop
            // dry-cycle modes get the block-stop icon.
            case OPERATINGMODEBLOCKSTOPDRIVE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_automatik));
                break;
            case OPERATINGMODEBLOCKSTOPDRIVESUBDRYCYCLE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_satzstop));
                break;
            case OPERATINGMODEBLOCKSTOPSUBDRYCYCLE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_satzstop));
                break;
            // Reference drive shares the manual hand icon; plain reference has its own.
            case OPERATINGMODEINREFERENCEDRIVE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_hand));
                break;
            case OPERATINGMODEMANUAL:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_hand));
                break;
            case OPERATINGMODEREFERENCE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_referenz));
                break;
            case OPERATINGMODEREFERENCEMISSING:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_referenzfehlt));
                break;
            case OPERATINGMODEWAITIMM:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_wartesgm));
                break;
            case OPERATINGMODEWAITIMMDRIVE:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_wartesgm));
                break;
        }

        //add item
        items.add(headItem);

        // The alarm section, header included, is added only when errorList is non-null and has at
        // least one entry.
        if ((result.errorList != null && !result.errorList.isEmpty())) {
            // Create Section Head
            items.add(new SectionHeadItem
                    (context.getResources().getString(R.string.ALARM),
                            (context.getResources().getDrawable(R.drawable.ic_header_alarms)),
                            context.getResources().getColor(R.color.grey)));

            // fill alarms
            for (int i = 0; i < result.errorList.size(); i++) {

                AlertItem alert = new AlertItem();
                alert.setTitle(result.errorList.get(i).text);
                // The error id fills the text slot, and the error text becomes the title.
                alert.setText(result.errorList.get(i).id);
                alert.setDrawable(context.getResources().getDrawable(R.drawable.ic_content_alarm));

                // Active errors get red text and inactive ones grey; any other state keeps the
                // default color.
                switch (result.errorList.get(i).state) {
                    case ERRORSTATEACTIVE:
                        alert.setTextColor(context.getResources().getColor(R.color.red_text));
                        break;
                    case ERRORSTATEINACTIVE:
                        alert.setTextColor(context.getResources().getColor(R.color.grey_text));
                        break;
                }
                // Set divider for all except last entry
                if (i + 1 != result.errorList.size())
                    alert.setDivider(true);

                //add item
                items.add(alert);
            }
        }

        // PROGRAM   or   Head
        items.add(new SectionHeadItem(
                context.getResources().getString(R.string.PROGRAM),
                context.getResources().getDrawable(R.drawable.ic_header_program), context.getResources().getColor(R.color.grey)));

        //Program Name

        items.add(new LineItem
                (result.teachprogramName, null,
                        context.getResources().getDrawable(R.drawable.ic_content_program_robot),
                        false, false)

        );



        // Section Head, Operating data

        items.add(new SectionHeadItem(
                context.getResources().getString(R.string.MEN_OPERATING_DATA),
                context.getResources().getDrawable(R.drawable.ic_header_operatingdata), context.getResources().getColor(R.color.grey)));


        // Operating data, Cycle Time
        items.add(new LineItem
                (context.getResources().getString(R.string.CYCLE_TIME), String.format(context.getResources().getString(R.string.S), String.format("%.1f", result.operatingData.cycleTime / 10f)),
                        context.getResources().getDrawable(R.drawable.ic_content_cycletime),
                        true, false)
        );

        // Operating data, MoldOpenTime
        items.add(new LineItem
                (context.getResources().getString(R.string.MOLD_OPEN), String.format(context.getResources().getString(R.string.S), String.format("%.1f", result.operatingData.moldOpenTime / 10f)),
                        context.getResources().getDrawable(R.drawable.ic_content_mold),
                        true, false)
        );

        // Operating data, Cycles

        items.add(new LineItem
                (context.getResources().getString(R.string.CYCLES), String.valueOf(result.operatingData.cycleCounter),
                        context.getResources().getDrawable(R.drawable.ic_content_cycles),
                        true, false)
        );

        // Operating data, km util lubrication

        items.add(new LineItem
                        (context.getResources().getString(R.string.MAINTENANCE), String.format(context.getResources().getString(R.string.KM), String.valueOf(result.operatingData.kmUtilNextLubrication)),
                                context.getResources().getDrawable(R.drawable.ic_content_maintenance), true,
                                false)
        );

        // Downtime is split by repeated division and remainder. Example: 90061 s gives 1 day with
        // 3661 left, then 1 hour with 61 left, then 1 minute and 1 second.
        if (downTime != -1) {
            long elapsed = downTime;
            long d = elapsed / day;
            elapsed = elapsed % day;
            long h = elapsed / hour;
            elapsed = elapsed % hour;
            long m = elapsed / minute;
            elapsed = elapsed % minute;
            long s = elapsed / second;

            // Hours, minutes and seconds are zero-padded to two digits but days are not, so 90061
            // s shows "1 d, 01 h, 01 m, 01 s".
            items.add(new LineItem(
                    context.getString(R.string.DOWN_TIME),
                    String.format(Locale.getDefault(), "%d d, %02d h, %02d m, %02d s", d, h, m, s),
                    ContextCompat.getDrawable(context, R.drawable.ic_downtime),
                    true,
                    false
            ));
        }

        // The override shows as a ProgressItem, so it animates on a bar with "n %" text and has no
        // divider.
        if(overrideValue != -1) {
            items.add(new ProgressItem(
                    context.getString(R.string.OVERRIDE_VALUE),
                    overrideValue,
                    ContextCompat.getDrawable(context, R.drawable.ic_override),
                    false
            ));
        }
        // Resetting after use means a later call made only through the standard overload shows
        // neither row, instead of repeating values from an earlier extended call.
        downTime = -1;
        overrideValue = -1;


            // -----------   PROGRAM VALUES  (könnte leer sein)

        if (result.counters != null && !result.counters.isEmpty()) {
            // Added only when counters is non-null and non-empty.
            items.add(new SectionHeadItem(
                    context.getResources().getString(R.string.PROGRAM_VALUES),
                    context.getResources().getDrawable(R.drawable.ic_header_programvalues), context.getResources().getColor(R.color.grey)));

            // fill if list not EMPTY
            for (int i = 0; i < result.counters.size(); i++) {
                // If counter is last elem, set divider false
                boolean divider = true;
                // Only the last counter row drops its divider; with a single counter, that row has
                // none.
                if (i + 1 == result.counters.size())
                    divider = false;

                // fill
                items.add(new LineItem
                        (result.counters.get(i).name + ":",
                                String.valueOf(result.counters.get(i).value),
                                context.getResources().getDrawable(R.drawable.ic_content_counterstrike),
                                divider, false));
            }
        }
    }
}
