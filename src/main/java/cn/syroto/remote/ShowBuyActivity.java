/*
 * Purchase screen that shows a layout with a back image and two image links, sets its orientation
 * from a stored preference, and registers itself with the application instance. The back image and
 * the single options-menu item both finish the activity. The menu label depends on whether the
 * default locale language is Chinese, which onCreate decides before the menu is built.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import java.util.Locale;

public class ShowBuyActivity extends Activity {
	boolean isChinese = true;
	private PrefStore settings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_buy);
	
		getIntent().getStringExtra("do_url");
		String language = Locale.getDefault().getLanguage().toString();
		isChinese = language.equals("zh");
		settings = new PrefStore(this);
		String isRotary = settings.getValue("is_rotray");
		// A stored is_rotray value of "1" flips the screen to reverse portrait; any other value
		// keeps normal portrait.
		if(isRotary.equals("1"))this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ); 
		else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((ImageView) findViewById(R.id.imageView_title_back)).setOnClickListener(new BuyBackClickListener(ShowBuyActivity.this));
		((ImageView) findViewById(R.id.imageView_yun)).setOnClickListener(new YunClickListener(this));
		((ImageView) findViewById(R.id.imageView_ws)).setOnClickListener(new WsClickListener(this));
		RemoteApp.getInstance().addActivity(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isChinese){
			menu.add(Menu.NONE, 3, 3, "返回");
		}else{
			menu.add(Menu.NONE, 3, 3, "Return");
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// Id 3 is the only item added in onCreateOptionsMenu, and every selection is reported
			// as handled.
			case 3:
				finish();
				break;
		}
		return true;
	}
}
