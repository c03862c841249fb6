/*
 * Help screen. It applies the stored orientation, registers itself with RemoteApp, and loads a
 * bundled HTML help page into a WebView that can zoom and fit the page to the screen. The default
 * locale decides whether the Chinese or the English page and menu label are used. The only
 * options-menu item closes the screen.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class Show_help extends Activity
{
	private PrefStore ps;
	boolean isChinese=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_help);
        Intent intent=getIntent();
        
    	// do_url is read from the intent, but the page loaded below is chosen only by locale.
    	String do_url=intent.getStringExtra("do_url");
    	isChinese=Locale.getDefault().getLanguage().toString().equals("zh");
    	
    	ps=new PrefStore(this);
    	// A stored "is_rotray" of "1" gives reverse portrait; any other value gives normal
    	// portrait.
    	if(ps.getValue("is_rotray").equals("1"))
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    	 
    	 RemoteApp.getInstance().addActivity(this);
    	
    	WebView web=(WebView)findViewById(R.id.webView);
    	
    	web.setVerticalScrollbarOverlay(true);
    	WebSettings webSettings=web.getSettings();
        // The wide viewport and overview mode let the page lay out at its own width and start
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        
         if(isChinese)
         {
             web.loadUrl("file:///android_asset/remote_help.htm");
         }
         else
         {
             web.loadUrl("file:///android_asset/remote_help_en.htm");
         }
         
         
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu)
    {  
         if(isChinese)
         {
        	 // The item id Menu.FIRST + 2 must match the case in onOptionsItemSelected.
        	 menu.add(Menu.NONE,Menu.FIRST + 2,3,"返回");
         }
         else
         {
        	 menu.add(Menu.NONE,Menu.FIRST + 2,3,"Return");
         }
        return true;  
    }  
	 
	@Override  
    public boolean onOptionsItemSelected(MenuItem item)
    {  
	
		 // Only the return item finishes the screen, yet every selection returns true as handled.
		 switch(item.getItemId())
		 {
	        case Menu.FIRST + 2: 
	        	finish();
		 }        
		 
	     return true;  
    } 
}
