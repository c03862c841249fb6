/*
 * Brand picker screen. The device mode is read from RemoteApp. setupBrandList fills brandList
 * either with models from control_list or with a list of common brands plus rows from brand_list,
 * then sorts it with CityComparator and hands it to BrandListAdapter. An AlphaView letter bar
 * calls onAlphaChanged. That shows the letter in a floating overlay window for 700 ms and scrolls
 * the list to the position stored for that letter. The overlay is added in onCreate, removed in
 * onStop and re-added in onRestart; the database helper is closed in onDestroy.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerex.comm.AlphaView;
import com.dalnerex.comm.CityComparator;
import com.dalnerex.comm.CityEntry;
import com.dalnerex.comm.OnAlphaChangedListener;
import com.dalnerex.comm.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Show_Brand_Select extends Activity implements OnAlphaChangedListener
{

	/**
	 * Maps an index letter to a list position, read by onAlphaChanged; letters with no entry do
	 * not scroll.
	 */
	HashMap letterPositions;
	
	String  dialogTitle=MainControl.noticeTitleZh;
	private ListView listView;
	private AlphaView alphaView;
	private BrandListAdapter brandAdapter;
	TextView overlayText;
	private WindowManager windowManager;
	/**
	 * Set from the default locale in onCreate. It picks the displayed name language, the title
	 * text and which brand column drives grouping.
	 */
	boolean isChinese=true;
	
	private SQLiteDatabase db;
	List brandList;
	/**
	 * Main-thread handler that runs hideTask after the overlay delay.
	 */
	private Handler handler=new Handler();
	
	private CityComparator cityComparator;
	private HideProgressTask hideTask;
	
	LibraryDbHelper dbHelper;
	String brandColumn;
	PrefStore settings;
	
	/**
	 * Floating label that shows the touched letter. It is neither focusable nor touchable, so
	 * touches reach the list beneath. onStop removes it, and onRestart makes it again.
	 */
	private void initOverlay() {
		
		LayoutInflater inflater = LayoutInflater.from(Show_Brand_Select.this);//this:当前activity
		overlayText = (TextView)inflater.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT
		);
		
		
		windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, params);
	}
	/**
	 * The adapter is created on the first call and only notified afterwards.
	 */
	private void refreshBrandList()
    {
    	if(brandAdapter==null)
    	{
    		brandAdapter=new BrandListAdapter(this);
    		listView.setAdapter(brandAdapter);
    	}
    	else
    	{
    		brandAdapter.notifyDataSetChanged();
    	}
    }
	
	/**
	 * Only the first non-blank character is tested. "  haier" gives "H", "3D" gives "#", and null
	 * or blank input also gives "#".
	 */
	public String getIndexLetter(String comparableString)
	{
		String resultLetter="";
		if(comparableString==null)
		{
			return "#";
		}
		
		if(comparableString.trim().length()==0)
		{
			return "#";
		}
		char ch= comparableString.trim().substring(0,1).charAt(0);
		Pattern pattern=Pattern.compile("^[A-Za-z]+$");
		
		if(pattern.matcher(ch+"").matches())
		{
			resultLetter=(ch+"").toUpperCase();
						
		}
		else
		{
			resultLetter="#";
		}
		return resultLetter;
		
	}
	
	@Override
	public void onAlphaChanged(String s, int index)
	{
		if(s!=null){
			if(s.trim().length()>0){
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
				// Removing the pending hide first means each new letter restarts the 700 ms timer,
				// so an earlier hide cannot cut the new letter short.
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask,700);
				
				if(letterPositions.get(s)!=null){
					int firstPosition=((Integer)letterPositions.get(s)).intValue();
					listView.setSelection(firstPosition);
				}
				
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_brand);
		
		isChinese=Locale.getDefault().getLanguage().toString().equals("zh");
		
		TextView title=(TextView)findViewById(R.id.Edit_title);
		
		if(isChinese)
		{
			title.setText(MainControl.appNameZh+"-"+getString(R.string.dialog_select));
			dialogTitle=MainControl.noticeTitleZh;
			// The column name is one of two fixed literals, and setupBrandList concatenates it
			// into its GROUP BY clause.
			brandColumn="brand_ch";
		}
		else
		{
			title.setText(MainControl.appNameEn+"-"+getString(R.string.dialog_select));
			dialogTitle=MainControl.noticeTitleEn;
			brandColumn="brand_en";
		}
		
		settings=new PrefStore(this);
		dbHelper = new LibraryDbHelper(getBaseContext());
		db = dbHelper.getWritableDatabase();
		
		// A stored "is_rotray" of "1" flips the screen to reverse portrait; any other value keeps
		// normal portrait.
		if(settings.getValue("is_rotray").equals("1"))
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		ImageView imageView_title_back=(ImageView)findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new CloseBrandListener(this));
		brandList=new ArrayList();
		letterPositions=new  HashMap(); 
		hideTask=new HideProgressTask(this);
		listView=(ListView)findViewById(R.id.list_view);
		alphaView=(AlphaView)findViewById(R.id.alphaView);
		alphaView.setOnAlphaChangedListener(this);
		listView.setOnItemClickListener(new BrandSelectListener(this));
		// The overlay is added here, after the views are found, and before setupBrandList can
		// trigger any letter callbacks.
		this.initOverlay();
		
		RemoteApp.getInstance().addActivity(this);
		
		setupBrandList();
		
	}
	
	
	private void setupBrandList()
	{
		Cursor c;
		int mode=RemoteApp.getInstance().mode;
		
		CityEntry dclCityEntry;
		
		// The list is cleared first, so rerunning this does not duplicate entries.
		this.brandList.clear();
		
		// With mode 3 and autoConnect on, only distinct non-empty model names from control_list
		// are listed. Each model is grouped by the index letter of its converted name, with an
		// empty pinyin.
		if(mode==3&&RemoteApp.getInstance().autoConnect)
		{
			c = db.rawQuery("select control_model ,control_type from control_list where control_type=3 and control_model<>''  group by  control_model ", new String[]{});
			while(c.moveToNext())
			{
				int modelColumn=c.getColumnIndex("control_model");
				String modelName=c.getString(modelColumn);
				CityEntry extralCityEntry=new CityEntry();
				extralCityEntry.setName(modelName);
				extralCityEntry.setPinyin("");
				extralCityEntry.setGroup(getIndexLetter(PinyinConverter.convert(modelName)));
				this.brandList.add(extralCityEntry);
			}
			c.close();
		}
		else
		{
			String[] queryArgs;
			queryArgs=new String[2];			
			queryArgs[0]=String.valueOf(mode);
			queryArgs[1]="";
			// The second argument "" excludes rows with an empty Chinese name. Grouping by the
			// display-language column collapses brands that share a displayed name.
			c = db.rawQuery("select ID,brand_ch,brand_en ,control_type from brand_list where control_type=? and brand_ch<>?  group  by "+brandColumn, queryArgs);
			
			// mode selects a row of brandNamesCn by mode-1, so mode 1 uses the first row and mode
			// 11 the last. The English array is indexed in step with it, for example mode 2 yields
			// 10 common brands.
			for(int j=0;j<this.brandNamesCn[mode-1].length;j++)
			{
				CityEntry extralCityEntry=new CityEntry();
				if(isChinese)
				{
					extralCityEntry.setName(brandNamesCn[mode-1][j]);
					extralCityEntry.setPinyin(brandNamesEn[mode-1][j]);
				}
				else
				{
					extralCityEntry.setName(brandNamesEn[mode-1][j]);
					extralCityEntry.setPinyin(brandNamesCn[mode-1][j]);
				}
				// Every curated brand shares one group, the brand_normal_use string, rather than a
				// letter.
				extralCityEntry.setGroup(getString(R.string.brand_normal_use));
				this.brandList.add(extralCityEntry);
			}
			
			while(c.moveToNext())
			{
				dclCityEntry=new CityEntry();
				if(isChinese)
				{
					dclCityEntry.setName(c.getString(c.getColumnIndex("brand_ch")));	
					dclCityEntry.setPinyin(c.getString(c.getColumnIndex("brand_en")));
				}
				else
				{
					dclCityEntry.setName(c.getString(c.getColumnIndex("brand_en")));	
					dclCityEntry.setPinyin(c.getString(c.getColumnIndex("brand_ch")));
				}
				
				
				// The group letter comes from the column in the display language, whichever name
				// was set as the entry name.
				String localName=c.getString(c.getColumnIndex(brandColumn));
				dclCityEntry.setGroup(getIndexLetter(PinyinConverter.convert(localName)));
				this.brandList.add(dclCityEntry);
			}		
	
			c.close();
		}	
		
		cityComparator=new CityComparator();
		// Curated and database entries are sorted together by CityComparator before display.
		Collections.sort(brandList,cityComparator);
		
		
		// With an empty list no adapter is created or notified.
		if(this.brandList.size()>0)
		{
			this.refreshBrandList();
		}
		
	}
	
	
	
	
	/**
	 * Common brands per device mode, one row per mode. Each row lines up index by index with the
	 * same row of brandNamesEn, which supplies the other-language name.
	 */
	String[][] brandNamesCn={
			{"康佳","长虹","创维","海尔","海信","TCL","三星","索尼","夏普"},
			{ "康佳","长虹","创维","海尔","海信","TCL","小米","乐视","酷开","统帅"},
			{ "广电","有线","卫星","其它"},
			{ "小米","乐视","天猫","百度"},
			{ "格力", "美的","海尔","海信","长虹","TCL","志高","奥克斯","科龙","松下" },
			{"先科","索尼","步步高"},
			{ "艾美特","美的","格力","长城" },
			{ "尼康","佳能"},
			{ "天龙","漫步者", "哈曼卡顿"},
			{"爱普生", "索尼", "宏基","三星"},
			{"其它"}
	
	};
	String[][] brandNamesEn={
			{"Konka","Changhong","Skyworth","Haier","Hisense","TCL","Samsung","Sony","Sharp"},
			{ "Konka","Changhong","Skyworth","Haier","Hisense","TCL","Xiaomi","LeTV","Coocaa","Leader"},
			{ "Brodcast","Cable","Satellite","other"},
			{ "Xiaomi","LeTV","Tmall","Baidu"},
			{ "Gree", "Midea", "Haier","Hisense","Changhong","TCL","Chigo","AUX","Kelon","Panasonic" },
			{"SAST","Sony","BBK"},
			{ "Airmate","Midea","Gree","Greatwall" },		
			{ "Nikon","Canon"},
			{ "Denon","Edifier","Harman"},
			{"Epson","Sony","Acer","Samsung"},
			{"other"}
	
	};
	
	
	@Override
	protected void onStop()
	{
		try{
			// Removal is wrapped in a try block, so a failure to remove the overlay is only
			// printed and the stop still completes.
			windowManager.removeViewImmediate(overlayText); 
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Re-adds the overlay that onStop removed, after super.onRestart.
		this.initOverlay();
	}

	@Override
	protected void onDestroy()
	{
		dbHelper.close();
		super.onDestroy();
	}


	
}
