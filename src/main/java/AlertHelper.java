/*
 * Shows an alert built from two Strings entries whose FOREVER timeout keeps it up until the user
 * dismisses it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public final class AlertHelper {

    private static String alertText = Strings.get(37);

    private AlertHelper() {
    }

    public static void showAlert(Display display) {
        Alert alert = new Alert(Strings.get(4));
        alert.setTimeout(Alert.FOREVER);
        alert.setString(alertText);
        display.setCurrent(alert);
    }

}
