/*
 * Opens Show_Control for a tapped control item, passing the view's tag as con_id and a do_type of
 * 2 or 0 depending on whether useUserDb is set.
 */
package cn.syroto.remote;

import android.content.Intent;
import android.view.View;

class ControlItemClickListener implements View.OnClickListener {
    final MainControl owner;

    ControlItemClickListener(MainControl mainControl) {
        this.owner = mainControl;
    }

    public void onClick(View v) {
        // The tag must hold an integer string, or parseInt throws NumberFormatException.
        int controlId = Integer.parseInt(v.getTag().toString());
        Intent intent = new Intent(this.owner, Show_Control.class);
        intent.putExtra("con_id", String.valueOf(controlId));
        if (MainControl.useUserDb) {
            intent.putExtra("do_type", String.valueOf(2));
        } else {
            intent.putExtra("do_type", String.valueOf(0));
        }
        this.owner.startActivity(intent);
    }
}
