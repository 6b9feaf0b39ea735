/*
 * Stand-in for the device: runs the app in Robolectric (its host) for a person. Not app code.
 * It starts the backend replacement on a free loopback port, points the app's base_url and upload URL
 * at it, starts FranklyApplication and the launcher activity, follows every activity (and service) the
 * app starts and every result it returns, and reads a person's actions from standard input, one a line:
 *   tap <view id name | "text on screen">   type <view id name> <text>   back   menu <item id name>
 *   shot <file.png>   screen   push <json>   scroll <view id name>   swipe <view | "text"> <direction>
 *   open <url>   pick <file>   relaunch   wait <seconds>
 * and the phone's system actions (DeviceSystem: location, notifications, widget, wallpaper, ...).
 * After each it prints the current activity and the texts on screen. The app's clock moves only as the
 * device lets time pass. What the app hands another app is printed; back (or pick) comes back from it.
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
