/*
 * Stand-in for the device: runs the app in Robolectric (its host) for a person. Not app code.
 * It starts the backend replacement on a free loopback port, points the app's base_url and upload URL
 * at it, starts FranklyApplication and the launcher activity, follows every activity (and service) the
 * app starts and every result it returns, and reads a person's actions from standard input, one a line:
 *   tap <view id name | "text on screen">   press <view id name | "text">
 *   type <view id name | "text or hint"> <text>   back   menu <item id name>   shot <file.png>   screen
 *   push <json>   scroll <view id name>
 *   swipe <view | "text"> <direction>   open <url>   pick <file>   put <file>   relaunch   wait <seconds>
 *   capture (another app's ACTION_VIDEO_CAPTURE for a result; what the app returns it is printed)
 * and the phone's system actions (DeviceSystem: location, notifications, widget, wallpaper, ...).
 * A finger reaches only views on screen (shown, of some size, not on a pager's page out of sight); a
 * disabled one takes the tap and does nothing. tap "text" inside a link (a clickable span) touches the
 * link; press is a long click; type leaves the cursor after the text.
 * After each it prints the current activity and the texts on screen (and a web view's page text). The
 * app's clock moves only as the device lets time pass. What the app hands another app is printed; back
 * (or pick) comes back from it.
 * Ending the input ends the run.
 */
package me.frankly.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Device {

    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("device stopped: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
