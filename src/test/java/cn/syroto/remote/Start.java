package cn.syroto.remote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README): Robolectric, the app's host here, starts it as Android does and this
 * prints what the main screen shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        MainControl main = startMain();
        System.out.println(((TextView) main.findViewById(R.id.Edit_title)).getText());
        if (main.findViewById(R.id.layout_set_add).getVisibility() == View.VISIBLE) {
            System.out.println("  no remotes yet: the add panel shows");
        }
        TableLayout list = (TableLayout) main.findViewById(R.id.tab_con_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectText(list.getChildAt(i), row);
            if (row.length() > 0) {
                System.out.println("  " + row.toString().trim());
            }
        }
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
