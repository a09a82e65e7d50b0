package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.index1386230635044.R;
import com.index1386230635044.view.MyViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popup showing books three to a page in a flipper; exit mode adds chapter and package purchase
 * rows.
 */
public class BookGridDialog implements View.OnClickListener{
 public PopupDialog dialog;
 private Activity activity;
 /**
  * Each entry is a HashMap read by "bookCoverUrl", "bookName" and "bookPath"; a null or empty list
  * still gets one placeholder page.
  */
 private ArrayList books;
 private MyViewFlipper flipper;
 ImageView prevArrow;
 ImageView nextArrow;
 /**
  * Moves by one per flip and is never clamped here.
  */
 private int pageOffset;
private View contentView;
 int selectedIndex = 0;
 /**
  * books.size() divided by three, rounded up.
  */
 int pageCount;
 
 Handler handler = new FlipHandler(this);
 PlayerCallback callback;
 private boolean exitMode;
 private ChapterInfo chapter;
 
 
 	/**
 	 * Non-exit variant with no chapter.
 	 */
 	public BookGridDialog(Activity paramActivity, ArrayList paramArrayList, PlayerCallback paramPlayerCallback) {
 	    this(paramActivity, paramArrayList, null, false, paramPlayerCallback);
 	}
 	
 	/**
 	 * Shows the dialog at once. 7 books give 3 pages, 6 give 2, none gives 0.
 	 */
 	public BookGridDialog(Activity paramActivity, ArrayList paramArrayList, ChapterInfo paramChapter, boolean paramBoolean, PlayerCallback paramPlayerCallback) {
 		this.activity = paramActivity;
 		this.books = paramArrayList;
 		this.callback = paramPlayerCallback;
 		this.exitMode = paramBoolean;
 		this.chapter = paramChapter;
 		if ((this.books != null) && (this.books.size() != 0)) {
 			if(this.books.size()%3 == 0)
 		      this.pageCount = (this.books.size() /3);
 		    else
 		      this.pageCount = (1 + this.books.size() /3);
 		    
 		} else {
 			this.pageCount = 0;
 		}
 		showDialog();
 	}
 	
 	/**
 	 * Content must exist before PopupDialog receives it.
 	 */
 	private void showDialog() {
 		buildContent();
 		dialog = new PopupDialog(this.activity, R.style.MyDialog);
 		dialog.setContent(contentView);
 		dialog.setCanceledOnTouchOutside(false);
 		dialog.show();
 		
 		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
 	    activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
 	    float f1 = localDisplayMetrics.widthPixels / localDisplayMetrics.density;
 	   
 	    float f2 = this.activity.getResources().getDimension(R.dimen.grid_dialog_width);
 	    // Width comes from grid_dialog_width; -2 is WRAP_CONTENT for the height.
 	    dialog.getWindow().setLayout((int)f2, -2);
 	}
 	
 	
 	private void buildContent() {
 		contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_book_grid, null);
 		TextView titleTxt = (TextView)contentView.findViewById(R.id.grid_dialog_title);
 		LinearLayout titleLayout = (LinearLayout)contentView.findViewById(2131165352);
 	    LinearLayout nextTitleLayout = (LinearLayout)contentView.findViewById(2131165353);
 	    LinearLayout prevTitleLayout = (LinearLayout)contentView.findViewById(2131165354);
 	    LinearLayout cancelTitleLayout = (LinearLayout)contentView.findViewById(2131165355);
 	    LinearLayout moreTitleLayout = (LinearLayout)contentView.findViewById(2131165356);
 	    // The cancel row needs the chapter's ownerId and id, the more row needs priceLabel and
 	    // price. With no chapter, both keep their layout visibility.
 	    if (this.exitMode) {
 	    	titleTxt.setText("退出播放？");
 	    	 if (this.chapter != null) {
 	    		 if ((this.chapter.ownerId != null) && (this.chapter.id != null)) {
 	    			cancelTitleLayout.setVisibility(View.VISIBLE);
 	    	      } else {
 	    	    	cancelTitleLayout.setVisibility(View.GONE);
 	    	      }
 	    		 if ((this.chapter.priceLabel != null) && (this.chapter.price != null)) {
 	    			moreTitleLayout.setVisibility(View.VISIBLE);
 	    	      } else {
 	    	    	moreTitleLayout.setVisibility(View.GONE);
 	    	      }
 	    	 }
 	    } else {
 	    	// Outside exit mode the title row is hidden and both buttons get their non-exit texts.
 	    	titleTxt.setText("主人=^ω^=走了要记得回来哦！");
 	    	titleLayout.setVisibility(LinearLayout.GONE);
 	    }
 		Button stayBtn = (Button)contentView.findViewById(R.id.grid_dialog_stay_btn);
 		if(!exitMode){
 			stayBtn.setText("再留一会");
 		}
 		stayBtn.setOnClickListener(new StayClickListener(this));
 		Button leaveBtn = (Button)contentView.findViewById(R.id.grid_dialog_leave_btn);
 		if(!exitMode)
 			leaveBtn.setText("挥泪离开");
 		leaveBtn.setOnClickListener(new LeaveClickListener(this));
 		cancelTitleLayout.setOnClickListener(new ExitCancelListener(this));
 		moreTitleLayout.setOnClickListener(new ExitConfirmListener(this));
 		nextTitleLayout.setOnClickListener(new  NextPageClickListener(this));
 		prevTitleLayout.setOnClickListener(new PrevPageClickListener(this));
 		TextView pageTxt = (TextView)contentView.findViewById(R.id.grid_dialog_page_txt);
 		LinearLayout flipperLayout = (LinearLayout)this.contentView.findViewById(R.id.grid_dialog_icon_layout);
 		flipperLayout.setFocusable(true);
 		this.flipper = (MyViewFlipper)this.contentView.findViewById(R.id.book_grid_flipper);
 		this.flipper.setFocusable(true);
 		this.flipper.setClickable(true);
 		this.flipper.setGridDialog(this);
 		RelativeLayout prevBtnLayout = (RelativeLayout)this.contentView.findViewById(R.id.grid_dialog_prev_page_btn_layout);
 		prevBtnLayout.setClickable(true);
 		RelativeLayout nextBtnLayout = (RelativeLayout)this.contentView.findViewById(R.id.grid_dialog_next_page_btn_layout);
 		nextBtnLayout.setClickable(true);
 		this.prevArrow = ((ImageView)this.contentView.findViewById(R.id.grid_dialog_prev_page_btn));
 		this.nextArrow = ((ImageView)this.contentView.findViewById(R.id.grid_dialog_next_page_btn));
 		  
 		// With no books, pageCount becomes 3 but only one placeholder page (indices 0 to 2) is
 		// added; the arrows stay shown.
 		if (this.pageCount == 0) {
 			flipperLayout.setVisibility(View.VISIBLE);
 			prevBtnLayout.setVisibility(View.VISIBLE);
 			nextBtnLayout.setVisibility(View.VISIBLE);
 			this.pageCount = 3;
 			addLastPage(this.pageCount);
 			prevBtnLayout.setOnClickListener(this);
 			nextBtnLayout.setOnClickListener(this);
 			// Message 1 is first sent 200 ms after opening, only when there are several pages or
 			// none.
 			handler.sendEmptyMessageDelayed(1, 200L);
 		} else if (this.pageCount == 1) {
 			flipperLayout.setVisibility(View.VISIBLE);
 			prevBtnLayout.setVisibility(View.GONE);
 			nextBtnLayout.setVisibility(View.GONE);
 			fillPages();
 		} else {
 			flipperLayout.setVisibility(View.VISIBLE);
 			prevBtnLayout.setVisibility(View.VISIBLE);
 			nextBtnLayout.setVisibility(View.VISIBLE);
 			fillPages();
 			prevBtnLayout.setOnClickListener(this);
 			nextBtnLayout.setOnClickListener(this);
 			handler.sendEmptyMessageDelayed(1, 200L);
 		}
 	}
 	
 	/**
 	 * Builds one page from indices 0 to pageCount2 - 1 in ascending order; 3 gives [0, 1, 2].
 	 */
 	private void addLastPage(int pageCount2) {
 		ArrayList localArrayList = new ArrayList();
 		int i = 0;
 		for(int j = -1 + pageCount2; j >= 0; j--){
 			localArrayList.add(0, Integer.valueOf(j));
 			if(++i == pageCount2)
 				break;
 		}
 		View localView = createPageView(localArrayList);
 		this.flipper.addView(localView);
 		this.flipper.setDisplayedChild(0);
 	}
 	
 	/**
 	 * Every page but the last takes 3i to 3i+2. The last takes the final three books, so 7 books
 	 * give [0,1,2], [3,4,5], [4,5,6]. A lone page lists all its books, at most three.
 	 */
 	private void fillPages() {
 		for(int i = 0; i < this.pageCount; i++){
 			ArrayList localArrayList = new ArrayList();
 			if(i != -1+this.pageCount){
 				localArrayList.add(3 * i);
 			    localArrayList.add(1 + 3 * i);
 			    localArrayList.add(2 + 3 * i);
 			}
 			else{
 				if(i != 0){
 					// 最后一页取末尾的最多三本
 					int j = -1 + this.books.size();
 					int k = 0;
 					for(; j >= 0; j--){
 						localArrayList.add(0, Integer.valueOf(j));
 						if(++k == 3)
 							break;
 					}
 				}
 				else{
 					for(int j = 0; j <this.books.size(); j++)
 						localArrayList.add(Integer.valueOf(j));
 				}
 			}
 			View localView = createPageView(localArrayList);
 			createPageView(localArrayList);
 			this.flipper.addView(localView);
 		}
 		this.flipper.setDisplayedChild(0);
 	}
 	
 	/**
 	 * Lists of size 1 or 2 show that many slots. Any other size shows all three and reads indices
 	 * 0 to 2.
 	 */
 	private View createPageView(ArrayList paramArrayList) {
 	    int i = paramArrayList.size();
 	    View gridLayout = LayoutInflater.from(this.activity).inflate(R.layout.dialog_book_grid_page_layout, null);
 	    RelativeLayout itemLayout1 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_layout1);
 	    RelativeLayout itemLayout2 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_layout2);
 	    RelativeLayout itemLayout3 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_layout3);
 	    RelativeLayout imgLayout1 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_icon_layout1);
 	    RelativeLayout imgLayout2 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_icon_layout2);
 	    RelativeLayout imgLayout3 = (RelativeLayout)gridLayout.findViewById(R.id.book_grid_icon_layout3);
 	    ImageView imgView1 = (ImageView)gridLayout.findViewById(R.id.book_grid_icon1);
 	    ImageView imgView2 = (ImageView)gridLayout.findViewById(R.id.book_grid_icon2);
 	    ImageView imgView3 = (ImageView)gridLayout.findViewById(R.id.book_grid_icon3);
 	    TextView nameView1 = (TextView)gridLayout.findViewById(R.id.book_grid_name1);
 	    TextView nameView2 = (TextView)gridLayout.findViewById(R.id.book_grid_name2);
 	    TextView nameView3 = (TextView)gridLayout.findViewById(R.id.book_grid_name3);
 	    View loadingView1 = (View)gridLayout.findViewById(R.id.book_grid_icon1_loading);
 	    View loadingView2 = (View)gridLayout.findViewById(R.id.book_grid_icon2_loading);
 	    View loadingView3 = (View)gridLayout.findViewById(R.id.book_grid_icon3_loading);
 	    if(i == 1){
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.GONE);
 	    	itemLayout3.setVisibility(View.GONE);
 	    	int j = ((Integer)paramArrayList.get(0)).intValue();
 	        if (this.books != null) {
 	        	HashMap localHashMap1 = (HashMap)(this.books.get(j));
 	        	String str1 = (String)(localHashMap1.get("bookCoverUrl"));
 	        	String str2 = (String)(localHashMap1.get("bookName"));
 	        	// Names longer than four characters become the first four plus "...". A null
 	        	// bookName throws here.
 	        	if(str2.length() > 4)
 	        		str2 = str2.substring(0, 4) + "...";
                nameView1.setText(str2);
                loadCover(imgView1, loadingView1, str1, j);
                // onClick reads bookPath from this tag.
                imgLayout1.setTag(localHashMap1);
 	        }
 	        // Set even when books is null; the missing tag then makes onClick show the network
 	        // toast.
 	        imgLayout1.setOnClickListener(this);
 	    }
 	    else if(i == 2){
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.VISIBLE);
 	    	itemLayout3.setVisibility(View.GONE);
 	    	int j = ((Integer)paramArrayList.get(0)).intValue();
 	    	if(this.books != null){
 	    		HashMap localHashMap1 = (HashMap)(this.books.get(j));
 	    		String str1 = (String)localHashMap1.get("bookCoverUrl");
 	            String localObject = (String)localHashMap1.get("bookName");
 	            if (((String) localObject).length() > 4)
 	            	localObject = ((String) localObject).substring(0, 4) + "...";
 	            nameView1.setText((String)localObject);
 	            loadCover(imgView1, loadingView1, str1, j);
 	            
 	            int i1 = ((Integer)paramArrayList.get(1)).intValue();
 	            HashMap localHashMap2 = (HashMap)(this.books.get(i1));
 	            str1 = (String)localHashMap2.get("bookCoverUrl");
 	            localObject = (String)localHashMap2.get("bookName");
 	            if (((String) localObject).length() > 4)
 	            	localObject = ((String) localObject).substring(0, 4) + "...";
 	            nameView2.setText((String)localObject);
 	            loadCover(imgView2, loadingView2, str1, i1);
 	            imgLayout1.setTag(localHashMap1);
 	            imgLayout2.setTag(localHashMap2);
 	    	}
 	        imgLayout1.setOnClickListener(this);
 	        imgLayout2.setOnClickListener(this);
 	    }
 	    else{
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.VISIBLE);
 	    	itemLayout3.setVisibility(View.VISIBLE);
 	    	int j = ((Integer)paramArrayList.get(0)).intValue();
 	    	String localObject;
 	    	HashMap localHashMap1;
 	    	// With no books the slots stay visible, but names are hidden and no cover is loaded.
 	    	if((this.books != null) && (this.books.size() > 0)){
 	    		localHashMap1 = (HashMap)(this.books.get(j));
 	    		String str1 = (String)(localHashMap1.get("bookCoverUrl"));
 	    		localObject = (String)(localHashMap1.get("bookName"));
 	    		if (((String) localObject).length() > 4)
 	    			localObject = ((String) localObject).substring(0, 4) + "...";
                nameView1.setText((String)localObject);
                loadCover(imgView1, loadingView1, str1, j);
                
                int i1 = ((Integer)paramArrayList.get(1)).intValue();
                HashMap localHashMap2 = (HashMap)(this.books.get(i1));
                str1 = (String)localHashMap2.get("bookCoverUrl");
                localObject = (String)localHashMap2.get("bookName");
                if (((String) localObject).length() > 4)
                	localObject = ((String) localObject).substring(0, 4) + "...";
                nameView2.setText((String)localObject);
                loadCover(imgView2, loadingView2, str1, i1);
                
                int i2 = ((Integer)paramArrayList.get(2)).intValue();
                HashMap localHashMap3 = (HashMap)(this.books.get(i2));
                str1 = (String)localHashMap3.get("bookCoverUrl");
                localObject = (String)localHashMap3.get("bookName");
                if (((String) localObject).length() > 4)
                	localObject = ((String) localObject).substring(0, 4) + "...";
                nameView3.setText((String)localObject);
                loadCover(imgView3, loadingView3, str1, i2);
                imgLayout1.setTag(localHashMap1);
                imgLayout2.setTag(localHashMap2);
                imgLayout3.setTag(localHashMap3);
 	    	} else {
 	    		nameView1.setVisibility(View.GONE);
 	    		nameView2.setVisibility(View.GONE);
 	    		nameView3.setVisibility(View.GONE);
 	    	}
 	    	  imgLayout1.setOnClickListener(this);
 	    	  imgLayout2.setOnClickListener(this);
 	    	  imgLayout3.setOnClickListener(this);
 	    }
 	    
 	   return gridLayout;
 	}
 	
 	/**
 	 * Stores the book index in a ViewTag on the image before starting the cover load.
 	 * CoverLoadCallback receives the slot's loading view.
 	 */
 	private void loadCover(ImageView paramImageView, View paramView, String paramString, int paramInt) {
 		ViewTag localViewTag = new ViewTag();
 		localViewTag.index = paramInt;
 	    paramImageView.setTag(localViewTag);
 	    ImageLoader.getInstance().load(this.activity, paramImageView, paramString, new GridCoverLoadCallback(this, paramView), false, paramInt, R.drawable.bookshelf_add);
 	}
 	
 	private void showPreviousPage() {
 		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dialog_book_grid_tran_in_left));
 	    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dialog_book_grid_tran_out_left));
 	    this.flipper.showPrevious();
 	    this.pageOffset -= 1;
 	}
 	
 	final void showNextPage() {
 		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dialog_book_grid_tran_in_right));
 	    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dialog_book_grid_tran_out_right));
 	    this.flipper.showNext();
 	    this.pageOffset += 1;
 	}
 	
 	/**
 	 * Drops any pending message 1 before flipping and sends it again 5 s later, so each manual
 	 * flip restarts the wait.
 	 */
 	public void flipPrevious() {
 	    this.handler.removeMessages(1);
 	    showPreviousPage();
 	    this.handler.sendEmptyMessageDelayed(1, 5000L);
 	}
 	
 	public void flipNext() {
 	    this.handler.removeMessages(1);
 	    showNextPage();
 	    this.handler.sendEmptyMessageDelayed(1, 5000L);
 	}
 	
	/**
	 * The arrow layouts flip pages. A cover slot opens its tagged book's bookPath with
	 * ACTION_VIEW.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.grid_dialog_prev_page_btn_layout:
			flipPrevious();
			break;
		case R.id.grid_dialog_next_page_btn_layout:
			flipNext();
		    break;
		case R.id.book_grid_icon_layout1:
		case R.id.book_grid_icon_layout2:
		case R.id.book_grid_icon_layout3:
		    HashMap localHashMap = (HashMap)view.getTag();
		    if (localHashMap != null) {
		      // bookPath must be present; Uri.parse throws on null.
		      String str = (String)localHashMap.get("bookPath");
		      Intent localIntent = new Intent();
		      localIntent.setAction("android.intent.action.VIEW");
		      localIntent.setData(Uri.parse(str));
		      this.activity.startActivity(localIntent);
		    } else {
		      // An untagged slot, seen when no books are loaded, lands here. 0 is
		      // Toast.LENGTH_SHORT.
		      Toast.makeText(this.activity, "当前网络异常，请检查网络...", 0).show();
		    }
		    break;
		}
	}
	
}
