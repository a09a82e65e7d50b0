/*
 * Builds and immediately shows a popup dialog that pages through books three at a time, where each
 * book is a HashMap read for its cover URL, name and path. The constructor works out the page
 * count. Then showDialog calls buildContent, which inflates the content and fills a MyViewFlipper
 * with one inflated page per group, and sizes the window. Tapping a cover opens that book's path
 * with an ACTION_VIEW intent. Tapping an arrow flips the page and pushes the next what-1 message
 * on the shared handler back to five seconds. In exit mode the buy rows depend on the chapter;
 * otherwise the title row is hidden and both buttons are relabelled.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BookGridDialog implements View.OnClickListener{
 public PopupDialog dialog;
 private Activity activity;
 /**
  * Raw list of HashMap entries keyed by bookCoverUrl, bookName and bookPath; null or empty leaves
  * pageCount at 0.
  */
 private ArrayList books;
 private MyViewFlipper flipper;
 ImageView prevArrow;
 ImageView nextArrow;
 /**
  * Net page moves: showNextPage adds one, showPreviousPage subtracts one.
  */
 private int pageOffset;
private View contentView;
 int selectedIndex = 0;
 /**
  * Pages in the flipper, rounded up from books / 3; buildContent turns 0 into 3 for the
  * placeholder case.
  */
 int pageCount;
 
 /**
  * Takes what-1 messages 200 ms after the content is built and 5000 ms after each manual flip;
  * every flip removes pending ones first, so at most one waits from a flip.
  */
 Handler handler = new FlipHandler(this);
 PlayerCallback callback;
 private boolean exitMode;
 private ChapterInfo chapter;
 
 
 	/**
 	 * Non-exit mode with no chapter, so the exit-mode title and buy-row logic never runs.
 	 */
 	public BookGridDialog(Activity activity, ArrayList books, PlayerCallback callback) {
 	    this(activity, books, null, false, callback);
 	}
 	
 	public BookGridDialog(Activity activity, ArrayList books, ChapterInfo chapter, boolean exitMode, PlayerCallback callback) {
 		this.activity = activity;
 		this.books = books;
 		this.callback = callback;
 		this.exitMode = exitMode;
 		this.chapter = chapter;
 		// Rounds up to whole pages of three: 7 books give 7 % 3 = 1, so 1 + 7 / 3 = 3 pages, while
 		// 6 books give exactly 2.
 		if ((this.books != null) && (this.books.size() != 0)) {
 			if(this.books.size()%3 == 0)
 		      this.pageCount = (this.books.size() /3);
 		    else
 		      this.pageCount = (1 + this.books.size() /3);
 		    
 		} else {
 			this.pageCount = 0;
 		}
 		// The dialog is shown from the constructor, so creating this object is enough to display
 		// it.
 		showDialog();
 	}
 	
 	private void showDialog() {
 		// Content has to exist before the dialog because setContent takes contentView.
 		buildContent();
 		dialog = new PopupDialog(this.activity, R.style.MyDialog);
 		dialog.setContent(contentView);
 		dialog.setCanceledOnTouchOutside(false);
 		dialog.show();
 		
 	    // Width comes from a dimension resource and height wraps the content; the window layout is
 	    // applied after show().
 	    float width = this.activity.getResources().getDimension(R.dimen.grid_dialog_width);
 	    dialog.getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
 	}
 	
 	
 	private void buildContent() {
 		contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_book_grid, null);
 		TextView titleTxt = (TextView)contentView.findViewById(R.id.grid_dialog_title);
 		LinearLayout titleLayout = (LinearLayout)contentView.findViewById(R.id.grid_dialog_title_layout);
 	    LinearLayout nextTitleLayout = (LinearLayout)contentView.findViewById(R.id.grid_dialog_next_title_layout);
 	    LinearLayout prevTitleLayout = (LinearLayout)contentView.findViewById(R.id.grid_dialog_prev_title_layout);
 	    LinearLayout buyChapterLayout = (LinearLayout)contentView.findViewById(R.id.grid_dialog_buy_chapter_layout);
 	    LinearLayout buyPackageLayout = (LinearLayout)contentView.findViewById(R.id.grid_dialog_buy_package_layout);
 	    // The buy-chapter row needs the chapter's ownerId and id, the buy-package row needs
 	    // priceLabel and price. With no chapter, both keep their layout visibility.
 	    if (this.exitMode) {
 	    	titleTxt.setText("退出播放？");
 	    	 if (this.chapter != null) {
 	    		 if ((this.chapter.ownerId != null) && (this.chapter.id != null)) {
 	    			buyChapterLayout.setVisibility(View.VISIBLE);
 	    	      } else {
 	    	    	buyChapterLayout.setVisibility(View.GONE);
 	    	      }
 	    		 if ((this.chapter.priceLabel != null) && (this.chapter.price != null)) {
 	    			buyPackageLayout.setVisibility(View.VISIBLE);
 	    	      } else {
 	    	    	buyPackageLayout.setVisibility(View.GONE);
 	    	      }
 	    	 }
 	    } else {
 	    	titleTxt.setText("主人=^ω^=走了要记得回来哦！");
 	    	// Outside exit mode the whole title row is hidden, so the text just set is never seen.
 	    	titleLayout.setVisibility(LinearLayout.GONE);
 	    }
 		// In exit mode both buttons keep the labels from the layout file.
 		Button stayBtn = (Button)contentView.findViewById(R.id.grid_dialog_stay_btn);
 		if(!exitMode){
 			stayBtn.setText("再留一会");
 		}
 		stayBtn.setOnClickListener(new StayClickListener(this));
 		Button leaveBtn = (Button)contentView.findViewById(R.id.grid_dialog_leave_btn);
 		if(!exitMode)
 			leaveBtn.setText("挥泪离开");
 		leaveBtn.setOnClickListener(new LeaveClickListener(this));
 		buyChapterLayout.setOnClickListener(new BuyChapterListener(this));
 		buyPackageLayout.setOnClickListener(new BuyPackageListener(this));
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
 		  
 		// Empty or null list: one placeholder page of three slots is built, the arrows stay and
 		// the handler is primed. One page: the arrows are hidden and no message is queued. More
 		// pages: every page is built, with arrows and a queued message.
 		if (this.pageCount == 0) {
 			flipperLayout.setVisibility(View.VISIBLE);
 			prevBtnLayout.setVisibility(View.VISIBLE);
 			nextBtnLayout.setVisibility(View.VISIBLE);
 			// pageCount becomes 3 here, but addLastPage(3) adds only a single page holding indices
 			// 0 to 2.
 			this.pageCount = 3;
 			addLastPage(this.pageCount);
 			prevBtnLayout.setOnClickListener(this);
 			nextBtnLayout.setOnClickListener(this);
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
 	 * Builds one page from indices 0 to count - 1 in ascending order; 3 gives [0, 1, 2].
 	 */
 	private void addLastPage(int count) {
 		// With an empty list these indices point at no book; the size check in createPageView
 		// keeps them from being looked up, so the slots stay untagged.
 		ArrayList indices = new ArrayList();
 		int i = 0;
 		for(int j = -1 + count; j >= 0; j--){
 			indices.add(0, Integer.valueOf(j));
 			if(++i == count)
 				break;
 		}
 		View page = createPageView(indices);
 		this.flipper.addView(page);
 		this.flipper.setDisplayedChild(0);
 	}
 	
 	/**
 	 * Every page except the last takes three consecutive indices. The last page takes the final
 	 * books, up to three, counted from the end, so it can repeat books from the page before it: 7
 	 * books give [0,1,2], [3,4,5], [4,5,6]. A lone page takes all 1 to 3 books.
 	 */
 	private void fillPages() {
 		for(int i = 0; i < this.pageCount; i++){
 			ArrayList indices = new ArrayList();
 			if(i != -1+this.pageCount){
 				indices.add(3 * i);
 			    indices.add(1 + 3 * i);
 			    indices.add(2 + 3 * i);
 			}
 			else{
 				if(i != 0){
 					// 最后一页取末尾的最多三本
 					int j = -1 + this.books.size();
 					int k = 0;
 					// Walks back from the last book and inserts at the front to keep ascending
 					// order, stopping after three books or at index 0.
 					for(; j >= 0; j--){
 						indices.add(0, Integer.valueOf(j));
 						if(++k == 3)
 							break;
 					}
 				}
 				else{
 					for(int j = 0; j <this.books.size(); j++)
 						indices.add(Integer.valueOf(j));
 				}
 			}
 			View page = createPageView(indices);
 			createPageView(indices);
 			this.flipper.addView(page);
 		}
 		this.flipper.setDisplayedChild(0);
 	}
 	
 	/**
 	 * Shows 1, 2 or 3 slots to match the index count and hides the rest. A name longer than four
 	 * characters is cut to its first four plus "...". Each icon layout is tagged with its book map
 	 * for onClick, while loadCover puts its own tag on the image.
 	 */
 	private View createPageView(ArrayList indices) {
 	    int count = indices.size();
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
 	    View loadingView1 = gridLayout.findViewById(R.id.book_grid_icon1_loading);
 	    View loadingView2 = gridLayout.findViewById(R.id.book_grid_icon2_loading);
 	    View loadingView3 = gridLayout.findViewById(R.id.book_grid_icon3_loading);
 	    if(count == 1){
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.GONE);
 	    	itemLayout3.setVisibility(View.GONE);
 	    	int index1 = ((Integer)indices.get(0)).intValue();
 	        if (this.books != null) {
 	        	HashMap book1 = (HashMap)(this.books.get(index1));
 	        	String coverUrl = (String)(book1.get("bookCoverUrl"));
 	        	String name = (String)(book1.get("bookName"));
 	        	if(name.length() > 4)
 	        		name = name.substring(0, 4) + "...";
                nameView1.setText(name);
                loadCover(imgView1, loadingView1, coverUrl, index1);
                imgLayout1.setTag(book1);
 	        }
 	        imgLayout1.setOnClickListener(this);
 	    }
 	    else if(count == 2){
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.VISIBLE);
 	    	itemLayout3.setVisibility(View.GONE);
 	    	int index1 = ((Integer)indices.get(0)).intValue();
 	    	if(this.books != null){
 	    		HashMap book1 = (HashMap)(this.books.get(index1));
 	    		String coverUrl = (String)book1.get("bookCoverUrl");
 	            String name = (String)book1.get("bookName");
 	            if (name.length() > 4)
 	            	name = name.substring(0, 4) + "...";
 	            nameView1.setText(name);
 	            loadCover(imgView1, loadingView1, coverUrl, index1);
 	            
 	            int index2 = ((Integer)indices.get(1)).intValue();
 	            HashMap book2 = (HashMap)(this.books.get(index2));
 	            coverUrl = (String)book2.get("bookCoverUrl");
 	            name = (String)book2.get("bookName");
 	            if (name.length() > 4)
 	            	name = name.substring(0, 4) + "...";
 	            nameView2.setText(name);
 	            loadCover(imgView2, loadingView2, coverUrl, index2);
 	            imgLayout1.setTag(book1);
 	            imgLayout2.setTag(book2);
 	    	}
 	        imgLayout1.setOnClickListener(this);
 	        imgLayout2.setOnClickListener(this);
 	    }
 	    else{
 	    	itemLayout1.setVisibility(View.VISIBLE);
 	    	itemLayout2.setVisibility(View.VISIBLE);
 	    	itemLayout3.setVisibility(View.VISIBLE);
 	    	int index1 = ((Integer)indices.get(0)).intValue();
 	    	String name;
 	    	HashMap book1;
 	    	// This three-slot branch also builds the empty placeholder page; with no books it only
 	    	// hides the names, and the icon layouts get no tag.
 	    	if((this.books != null) && (this.books.size() > 0)){
 	    		book1 = (HashMap)(this.books.get(index1));
 	    		String coverUrl = (String)(book1.get("bookCoverUrl"));
 	    		name = (String)(book1.get("bookName"));
 	    		if (name.length() > 4)
 	    			name = name.substring(0, 4) + "...";
                nameView1.setText(name);
                loadCover(imgView1, loadingView1, coverUrl, index1);
                
                int index2 = ((Integer)indices.get(1)).intValue();
                HashMap book2 = (HashMap)(this.books.get(index2));
                coverUrl = (String)book2.get("bookCoverUrl");
                name = (String)book2.get("bookName");
                if (name.length() > 4)
                	name = name.substring(0, 4) + "...";
                nameView2.setText(name);
                loadCover(imgView2, loadingView2, coverUrl, index2);
                
                int index3 = ((Integer)indices.get(2)).intValue();
                HashMap book3 = (HashMap)(this.books.get(index3));
                coverUrl = (String)book3.get("bookCoverUrl");
                name = (String)book3.get("bookName");
                if (name.length() > 4)
                	name = name.substring(0, 4) + "...";
                nameView3.setText(name);
                loadCover(imgView3, loadingView3, coverUrl, index3);
                imgLayout1.setTag(book1);
                imgLayout2.setTag(book2);
                imgLayout3.setTag(book3);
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
 	 * The ImageView's tag is a ViewTag holding the book index, separate from the book map on its
 	 * parent layout. The loader gets the loading view through GridCoverLoadCallback, and
 	 * R.drawable.bookshelf_add as its drawable argument.
 	 */
 	private void loadCover(ImageView imageView, View loadingView, String coverUrl, int index) {
 		ViewTag tag = new ViewTag();
 		tag.index = index;
 	    imageView.setTag(tag);
 	    ImageLoader.getInstance().load(this.activity, imageView, coverUrl, new GridCoverLoadCallback(this, loadingView), false, index, R.drawable.bookshelf_add);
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
 	 * Drops any queued what-1 message before flipping and queues a new one five seconds later, so
 	 * a manual flip delays the next.
 	 */
 	public void flipPrevious() {
 	    this.handler.removeMessages(1);
 	    showPreviousPage();
 	    this.handler.sendEmptyMessageDelayed(1, 5000L);
 	}
 	
 	/**
 	 * Mirror of flipPrevious, moving forward.
 	 */
 	public void flipNext() {
 	    this.handler.removeMessages(1);
 	    showNextPage();
 	    this.handler.sendEmptyMessageDelayed(1, 5000L);
 	}
 	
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
		    // The tag is the book map set in createPageView; its bookPath string becomes the URI
		    // of the ACTION_VIEW intent.
		    HashMap book = (HashMap)view.getTag();
		    if (book != null) {
		      String bookPath = (String)book.get("bookPath");
		      Intent intent = new Intent();
		      intent.setAction(Intent.ACTION_VIEW);
		      intent.setData(Uri.parse(bookPath));
		      this.activity.startActivity(intent);
		    } else {
		      // An untagged slot, seen when no books are loaded, lands here.
		      Toast.makeText(this.activity, "当前网络异常，请检查网络...", Toast.LENGTH_SHORT).show();
		    }
		    break;
		}
	}
	
}
