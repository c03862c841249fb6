/*
 * Swipeable guide screen. The type_id extra chooses between two guide sets. Type 0 has three
 * pages: the first carries two open buttons and the last a close button. Any other type has four
 * pages, with one button on the last page. onCreate records "isFirst" as "NO", builds one
 * indicator dot per page, and then calls setupPages. setupPages fills the pager with full-page
 * bitmap backgrounds. onPageSelected moves the highlight to the dot of the current page. onDestroy
 * detaches view drawables and empties the dot row.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.ArrayList;

public class MyViewPagerActivity extends Activity implements OnPageChangeListener ,OnClickListener{
	//底部小点图片
	private ImageView[] imgs;
	private ViewPager viewPager;
	//总的页数
	private int pageCount = 4;
	//当前页
	private int currentPage = 0;
	 private LinearLayout pagesLayout;
	 private int guideType=0;
	 private PrefStore ps;
	 
	 /**
	  * Rounds to the nearest pixel: 35 dp at density 2.0 gives 70.5, which truncates to 70.
	  */
	 public static int dpToPx(Context context,int dp)
	 {
			float scale =context.getResources().getDisplayMetrics().density;
			return (int)(dp*scale+0.5f);
	}
	 
	 /**
	  * Builds a 100×35 dp button anchored bottom-right, with 5 dp right and 2 dp bottom margins,
	  * that finishes through FinishClickListener; the only call passes empty text.
	  */
	 private Button createbutton(int marginDp ,String text,int drawableId)
	    {
	    	LayoutParams lp=new LayoutParams(dpToPx(this,100),dpToPx(this,35));
	    	lp.rightMargin=dpToPx(this,5);
	    	lp.bottomMargin=dpToPx(this,2);
	    	lp.gravity=Gravity.BOTTOM | Gravity.RIGHT;
	    	Button bt=new Button(this);
	    	bt.setText(text);
	    	bt.setOnClickListener(new FinishClickListener(this));
	    	bt.setBackgroundResource(drawableId);
	    	bt.setLayoutParams(lp);
	    	return bt;
	    }
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpaper);
		 pagesLayout=(LinearLayout)findViewById(R.id.pagesLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpaper);
		// The array is sized with the initial pageCount of 4, before guideType is read, so it has
		// room for either the 3-page or the 4-page guide.
		imgs = new ImageView[pageCount];
	
		
		final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.BOTTOM;
		// This margin is 20 raw pixels, not converted from dp.
		params.bottomMargin=20;
		
		ps=new PrefStore(this);
		
		Intent intent=getIntent();
		 
		 guideType=intent.getIntExtra("type_id", 0);
		
		// Written on every creation, whichever guide type is shown.
		ps.setValue("isFirst", "NO");
		
		// pageCount must be set before the dot loop and setupPages, since both iterate up to it
		// and setupPages indexes the guide array with it.
		if(guideType==0)
		{
		    pageCount=3;
		}
		else
		{
			pageCount=4;
		}
		
		for(int i=0;i<pageCount;i++){
			// From the second dot on, leftMargin is set to 10 px to space the dots.
			if(i!=0)
			{
				params.leftMargin=10;
			}
			imgs[i] = new ImageView(this);
			//使用之前预先定义好的params对象
			imgs[i].setLayoutParams(params);
			imgs[i].setScaleType(ScaleType.MATRIX);
			imgs[i].setImageResource(R.drawable.page);
			pagesLayout.addView(imgs[i],i);
		}
		// Page 0 is shown first, so its dot starts highlighted.
		imgs[0].setImageDrawable(getResources().getDrawable(R.drawable.page_now));
		viewPager.setOnPageChangeListener(this);
		setupPages();
		
	}
	
	//当滑动状态改变时调用 
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	//当前页面被滑动时调用
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	//当新的页面被选中时调用 
	@Override
	public void onPageSelected(int position) {
		// Every dot is reset first, so exactly one dot ends up highlighted whatever the previous
		// page was.
		for(int i=0;i<pageCount;i++){
			imgs[i].setImageDrawable(getResources().getDrawable(R.drawable.page));
		}
		
		imgs[position].setImageDrawable(getResources().getDrawable(R.drawable.page_now));
		TranslateAnimation animation=null;
		
		
		// The direction comes from the previous page. Going back from page 2 to page 1 builds a
		// move from x=60 to x=30; going forward from 1 to 2 builds 30 to 60.
		if (currentPage == position+1) {
			animation = new TranslateAnimation(30*(position+1), 30 * position, 0, 0);
		}
		if (currentPage == position-1) {
			animation = new TranslateAnimation(30*(position-1), 30 * position, 0, 0);
		}
		
		// Updated only after both comparisons, because they need the previous page.
		currentPage = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		
		
	}
	
	private void setupPages()
	{
		Resources resources=getResources();
		    
    	
    	BitmapFactory.Options opt = new BitmapFactory.Options();  
    	
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screens narrower than 480 px decode each guide bitmap at inSampleSize 2, which halves
        // its width and height.
        if(dm.widthPixels<480)
        {
        	opt.inSampleSize=2;
        }
        else
        {
        	opt.inSampleSize=1;
        }
    	
         
    	ArrayList<View> pageViews=new ArrayList<View>();
        
        int[] guiders;
        // The guide set is picked by the same guideType test that set pageCount, so the array has
        // 3 or 4 entries to match.
        if(guideType==0)
        {
        	 guiders=new int[]{R.drawable.guider0,R.drawable.guider1,R.drawable.guider2};
        }
        else
        {
        	 guiders=new int[]{R.drawable.guider3,R.drawable.guider4,R.drawable.guider5,R.drawable.guider6};
        }
        
        
        Bitmap bitmap;
		
    	for (int i=0; i<pageCount; i++)
    	{
    		LinearLayout ly=new LinearLayout(this);
    		bitmap = BitmapFactory.decodeResource(resources, guiders[i],opt);
    		ly.setBackgroundDrawable(new BitmapDrawable(bitmap));
    		
	        // With type 0, index 0 gets both open buttons and index 2 gets the close button; the
	        // middle page has none.
	        if(guideType==0)
	        {
	        	if(i==0)
		        {
		        	ly.addView(createOpenButtonTop());
		        	ly.addView(createOpenButtonBottom());
		        }
		        else if(i==pageCount-1)
		        {
		        	ly.addView(createCloseButton());
		        }
		        ly.setGravity(Gravity.RIGHT);
	        }
	        else
	        {
		        // Other types put a single button only on the last page, index 3.
		        if(i==pageCount-1)
		        {
		        	ly.addView(createbutton(dpToPx(this,12),"",R.drawable.guide_button));
		        }
		        ly.setGravity(Gravity.RIGHT);
	        }
			
			pageViews.add(ly);
    	}
    
		ImagePagerAdapter guidePagesAdapter = new ImagePagerAdapter(MyViewPagerActivity.this, pageViews);
		viewPager.setAdapter(guidePagesAdapter);
	}
	
	 /**
	  * Works depth-first: clears each background drawable's callback, recurses into the children,
	  * then removes them. After destruction the drawables no longer point back at the views.
	  */
	 private void clearViews(View v)
	    {
	    	if(v.getBackground()!=null)
	    	{
	    		v.getBackground().setCallback(null);
	    	}
	    	
	    	if(v instanceof  ViewGroup )
	    	{
	    		ViewGroup vg=(ViewGroup)v;
	    		for(int i=0;i<vg.getChildCount();i++)
	    		{
	    			clearViews(vg.getChildAt(i));
	    		}
	    		vg.removeAllViews();
	    	}
	    }
	    
	    /**
	     * Same 100×35 dp bottom-right placement as createbutton, but it uses BackClickListener and
	     * the guide_close background, with no text.
	     */
	    private Button createCloseButton()
	    {
	    	LayoutParams lp=new LayoutParams(dpToPx(this,100),dpToPx(this,35));
	    	lp.rightMargin=dpToPx(this,5);
	    	lp.bottomMargin=dpToPx(this,2);
	    	lp.gravity=Gravity.BOTTOM | Gravity.RIGHT;
	    	Button bt=new Button(this);
	    	bt.setOnClickListener(new BackClickListener(this));
	    	bt.setBackgroundResource(R.drawable.guide_close);
	    	bt.setLayoutParams(lp);
	    	return bt;
	    }
	    
	    private Button createOpenButtonTop()
	    {
	    	LayoutParams lp=new LayoutParams(dpToPx(this,100),dpToPx(this,35));
	    	// A right margin of minus the button's own width (-100 dp) combined with a 240 dp top
	    	// margin.
	    	lp.rightMargin=(-1)*dpToPx(this,100);
	    	lp.topMargin=dpToPx(this,240);
	    	lp.gravity=Gravity.TOP | Gravity.RIGHT;
	    	Button bt=new Button(this);
	    	bt.setOnClickListener(new FinishClickListener(this));
	    	bt.setBackgroundResource(R.drawable.guide_open);
	    	bt.setLayoutParams(lp);
	    	return bt;
	    }
	    
	    private Button createOpenButtonBottom()
	    {
	    	LayoutParams lp=new LayoutParams(dpToPx(this,100),dpToPx(this,35));
	    	lp.rightMargin=dpToPx(this,5);
	    	// Placed 410 dp from the top, below the other open button at 240 dp, with an ordinary
	    	// 5 dp right margin.
	    	lp.topMargin=dpToPx(this,410);
	    	lp.gravity=Gravity.TOP | Gravity.RIGHT;
	    	Button bt=new Button(this);
	    	bt.setOnClickListener(new FinishClickListener(this));
	    	bt.setBackgroundResource(R.drawable.guide_open);
	    	bt.setLayoutParams(lp);
	    	return bt;
	    }
	    
	@Override
	public void onClick(View v)
	{
		
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and clears only the dot row under pagesLayout, then requests
        // a garbage collection.
        clearViews(findViewById(R.id.pagesLayout));
        System.gc();
    }

}
