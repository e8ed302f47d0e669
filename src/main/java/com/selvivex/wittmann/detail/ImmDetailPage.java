/*
 * Turns one ImmInfo reply into the ordered rows of the machine detail page by clearing the
 * caller's list and appending items to it. The order is a headline with the operating mode text,
 * icon and state colour, then an alarm section only when alarms exist, then order number,
 * production data, machine state, machine mode and part state. Each enum value is mapped to a
 * string resource through a switch. A value that is not listed adds nothing, so its section header
 * appears with no row below it, or the headline keeps its defaults. The caller owns the list and
 * reads it afterwards, for example through an adapter that already holds it.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;

import com.selvivex.wittmann.R;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.soap.imm.ImmInfo;

import java.util.ArrayList;

public class ImmDetailPage {


    /**
     * Preconditions: feedback and its state, operatingMode, machineStatus, machineMode and
     * partsStatus must be non-null, because a switch on a null enum throws NullPointerException.
     * alarmList may be null or empty.
     */
    public static void createDetailPage(ImmInfo feedback, Device device, Context context, ArrayList<ListItem> items) {
        // Clearing first makes each call replace the page instead of adding to it, so an adapter
        // that holds this list only needs to be notified.
        items.clear();

        HeadLineItem headItem = new HeadLineItem();
        headItem.setTitle(context.getResources().getString(R.string.OPERATING_MODE));

        // Only the three listed states set a colour. Any other state leaves the headline colour
        // unset.
        switch (feedback.state) {
            case DEVICESTATEGREEN:
                headItem.setColor(context.getResources().getColor(R.color.green));
                break;
            case DEVICESTATEBLUE:
                headItem.setColor(context.getResources().getColor(R.color.blue));
                break;
            case DEVICESTATERED:
                headItem.setColor(context.getResources().getColor(R.color.red));
                break;
            default:
                //do nothing
                break;
        }

        // operatingMode is switched on twice, once for the text and once for the icon, so a mode
        // added to one switch also has to be added to the other.
        switch (feedback.operatingMode) {
            case Automatic:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_AUTOMATIC));
                break;

            case Adjustment:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_ADJUSTMENT));
                break;
            case DriveStop:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_DRIVESTOP));
                break;
            case Manual:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_MANUAL));
                break;
            case SemiAutomatic:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_SEMIAUTOMATIC));
                break;
            case ServiceAdjustment:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_SERVICEADJUSTMENT));
                break;
            case TestRun:
                headItem.setText(context.getResources().getString(R.string.IMM_OPMODE_TESTRUN));
                break;
            default:
                //do nothing
                break;
        }

        switch (feedback.operatingMode) {
            case Automatic:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_automatikbetrieb));
                break;

            case Adjustment:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_einrichtbetrieb));
                break;
            case DriveStop:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_antriebstop));
                break;
            case Manual:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_handbetrieb));
                break;
            case SemiAutomatic:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_halbautomatikbetrieb));
                break;
            case ServiceAdjustment:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_serviceeinrichtbetrieb));
                break;
            case TestRun:
                headItem.setDrawable(context.getResources().getDrawable(R.drawable.ic_testlauf));
                break;
            default:
                //do nothing
                break;
        }


        // The headline is always the first row, even when neither the mode nor the state matched.
        items.add(headItem);


        // A null or empty alarm list leaves out the alarm header as well as the alarm rows.
        if (feedback.alarmList != null && !feedback.alarmList.isEmpty()) {
            items.add(new SectionHeadItem(context.getResources().getString(R.string.ALARM),
                    context.getResources().getDrawable(R.drawable.ic_header_alarms),
                    context.getResources().getColor(R.color.grey)));
            // Each alarm row shows its message as the title and its creation time as the text.
            // With three alarms, rows 0 and 1 get a divider and row 2 does not, because i + 1
            // equals the size only for the last row.
            for (int i = 0; i < feedback.alarmList.size(); i++) {
                AlertItem alert = new AlertItem();
                alert.setTitle(feedback.alarmList.get(i).message);
                alert.setText(feedback.alarmList.get(i).createdTime);
                alert.setDrawable(context.getResources().getDrawable(R.drawable.ic_content_alarm));
                alert.setTextColor(context.getResources().getColor(R.color.grey_text));
                if (i + 1 != feedback.alarmList.size()) {
                    alert.setDivider(true);
                }
                items.add(alert);
            }

        }

        // The order number row shows the orderNumber field as it comes, with no icon. Section
        // headers created with null have no icon.
        items.add(new SectionHeadItem(context.getResources().getString(R.string.ORDER_NO),
                null,
                context.getResources().getColor(R.color.grey)));
        items.add(new LineItem(feedback.orderNumber,
                null,
                null,
                false,
                true));
        items.add(new SectionHeadItem(context.getResources().getString(R.string.PRODUCTION_DATA),
                context.getResources().getDrawable(R.drawable.ic_header_operatingdata),
                context.getResources().getColor(R.color.grey)));

        // The S string resource is used as a format pattern, with the cycle time, turned into text
        // by String.valueOf, as its single argument.
        items.add(new LineItem(context.getResources().getString(R.string.CYCLE_TIME),
                String.format(context.getResources().getString(R.string.S), String.valueOf(feedback.cycleTime)),
                context.getResources().getDrawable(R.drawable.ic_zykluszeit),
                true,
                false));
        // This row has a title and an icon but no value. It heads the good, residual and reject
        // counts that follow it.
        items.add(new LineItem(context.getResources().getString(R.string.NUMBER_OF_PARTS),
                null,
                context.getResources().getDrawable(R.drawable.ic_content_counterstrike),
                true,
                false));
        items.add(new LineItem(context.getResources().getString(R.string.GOOD),
                String.valueOf(feedback.goodPartCount),
                null,
                true,
                false));
        items.add(new LineItem(context.getResources().getString(R.string.RESIDUAL),
                String.valueOf(feedback.residualPartCount),
                null,
                true,
                false));
        items.add(new LineItem(context.getResources().getString(R.string.REJECT),
                String.valueOf(feedback.rejectedPartCount),
                null,
                false,
                false));

        items.add(new SectionHeadItem(context.getResources().getString(R.string.MACHINE_STATE),
                null,
                context.getResources().getColor(R.color.grey)));

        // Unknown, DrivePoweredOn and DrivePoweredOff map to the unknown, running and not-running
        // strings. Any other value leaves the machine state section empty.
        switch (feedback.machineStatus) {
            case Unknown:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_STATUS_UNKNOWN),
                        null,
                        null,
                        false,
                        true));
                break;
            case DrivePoweredOn:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_STATUS_RUNNING),
                        null,
                        null,
                        false,
                        true));
                break;

            case DrivePoweredOff:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_STATUS_NOT_RUNNING),
                        null,
                        null,
                        false,
                        true));
                break;

            default:
                //do nothing
                break;
        }

        items.add(new SectionHeadItem(context.getResources().getString(R.string.MACHINE_MODE),
                null,
                context.getResources().getColor(R.color.grey)));

        // Most modes map to a string of the same name, but Adjustment uses MACHINE_MODE_SETUP and
        // Maintenance uses MACHINE_MODE_COMMISSIONING.
        switch (feedback.machineMode) {
            case Unknown:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_UNKNOWN),
                        null,
                        null,
                        false,
                        true));
                break;
            case Automatic:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_AUTOMATIC),
                        null,
                        null,
                        false,
                        true));
                break;
            case SemiAutomatic:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_SEMIAUTOMATIC),
                        null,
                        null,
                        false,
                        true));
                break;
            case Manual:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_MANUAL),
                        null,
                        null,
                        false,
                        true));
                break;
            case Adjustment:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_SETUP),
                        null,
                        null,
                        false,
                        true));
                break;

            case HoldToRun:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_HOLDTORUN),
                        null,
                        null,
                        false,
                        true));
                break;

            case Maintenance:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_COMMISSIONING),
                        null,
                        null,
                        false,
                        true));
                break;

            case Idle:
                items.add(new LineItem(context.getResources().getString(R.string.MACHINE_MODE_IDLE),
                        null,
                        null,
                        false,
                        true));
                break;

            default:
                //do nothing
                break;
        }

        items.add(new SectionHeadItem(context.getResources().getString(R.string.PART_STATE),
                null,
                context.getResources().getColor(R.color.grey)));

        // LastCycleGOOD is shown with the PART_STATE_NOT_BAD string and LastCycleBAD with
        // PART_STATE_BAD. Any other value leaves the part state section with only its header.
        switch (feedback.partsStatus) {
            case Unknown:
                items.add(new LineItem(context.getResources().getString(R.string.PART_STATE_UNKNOWN),
                        null,
                        null,
                        false,
                        true));
                break;
            case LastCycleGOOD:
                items.add(new LineItem(context.getResources().getString(R.string.PART_STATE_NOT_BAD),
                        null,
                        null,
                        false,
                        true));
                break;

            case LastCycleBAD:
                items.add(new LineItem(context.getResources().getString(R.string.PART_STATE_BAD),
                        null,
                        null,
                        false,
                        true));
                break;

            default:
                //do nothing
                break;
        }

    }
}
