package cn.syroto.remote;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README): Robolectric, the app's host here, starts it as Android does and this
 * prints what the main screen shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainControl main = started();
        System.out.println(((TextView) main.findViewById(R.id.Edit_title)).getText());
        if (main.findViewById(R.id.layout_set_add).getVisibility() == View.VISIBLE) {
            System.out.println("  no remotes yet: the add panel shows");
        }
        TableLayout list = (TableLayout) main.findViewById(R.id.tab_con_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = text(list.getChildAt(i)).trim();
            // Blank rows are skipped, so an empty list prints only the title and the add-panel
            // line.
            if (row.length() > 0) {
                System.out.println("  " + row);
            }
        }
    }
}
