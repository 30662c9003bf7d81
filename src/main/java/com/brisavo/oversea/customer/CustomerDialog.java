/*
 * Shows a full-screen customer-service FAQ as a DialogFragment with three parts: a category list,
 * the questions of the chosen category, and a pane with one question and its answer. Builder.show
 * creates the dialog and attaches it. onCreate sets the style and hides the game's floating bar,
 * onStart makes the window immersive and full size, and onCreateView wires up the lists. The
 * questions and answers fields are shared by the two list listeners and are always replaced
 * together, so a question's position also indexes its answer. Closing by the back arrow or the
 * back key brings the floating bar back only when it is enabled.
 */
package com.brisavo.oversea.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisavo.oversea.adapter.ProblemCategoryAdapter;
import com.brisavo.oversea.adapter.QuestionListAdapter;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Keeps a constructor that takes a Context next to the public no-arg one; because onCreate resets
 * activity from getActivity, both ways of creating the dialog end with the same host.
 */
@SuppressLint("ValidFragment")
public class CustomerDialog extends DialogFragment{
	private Activity activity;
	LinearLayout questionListLayout;
	RelativeLayout answerListLayout;
	TextView questionText;
	TextView answerText;
	private ListView questionListView;
	private ListView problemTypeListView;
	private ProblemCategoryAdapter questionTypeAdapter;
	private QuestionListAdapter questionAdapter;
	/**
	 * These are parallel arrays loaded from string-array resources: answers[i] belongs to
	 * questions[i], so each pair of resources must have the same length.
	 */
	private String[] questions ;
	private String[] answers; 
	public static class Builder{
		
		public Builder(){
		}
		private CustomerDialog createDialog(Context context){
			CustomerDialog customerDialog = new CustomerDialog(context);
			return customerDialog;
		}
		/**
		 * Returns null and shows nothing when fragmentManager is null; otherwise the dialog is
		 * added under the tag ZCustomerDialog.
		 */
		public CustomerDialog show(Context context, FragmentManager fragmentManager){
			if(fragmentManager == null){
				Log.e("ZCustomerDialog","show error : fragment manager is null.");
				return null;
			}
			CustomerDialog customerDialog = createDialog(context);
			customerDialog.show(fragmentManager, "ZCustomerDialog");
			return customerDialog;
		}
	}
	public CustomerDialog(){
	}
	public CustomerDialog(Context context){
		// The context is cast, so a Context that is not an Activity throws ClassCastException
		// here.
		activity = (Activity) context;
	}

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Replaces the constructor's value with the host activity, which is also the only source
		// of it when the no-arg constructor was used.
		activity = getActivity();
		int theme = ResourceUtil.getStyleId(activity,"dialog");
		// setStyle has to run here, before the dialog is built, for the frameless style and the
		// looked-up theme to apply.
		setStyle(DialogFragment.STYLE_NO_FRAME, theme);
		// The floating bar stays hidden while the dialog is open; each close path below shows it
		// again only if isFloatEnabled.
		SDKGamesManager.getInstance().dismissFloat();
		initData();
	}
	@SuppressLint("NewApi")
	@Override
	public void onStart(){
		super.onStart();
		// The dialog and its window exist only from onStart on, so the window is changed here
		// rather than in onCreate.
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		// immersive full screen: hide navigation and status bars
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.CENTER);
		
	}
	
	private void initData(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup vg, Bundle savedInstanceState){
		// Layouts, ids, strings and arrays are all looked up by name through ResourceUtil at run
		// time, so a renamed resource fails only when this runs.
		int layout = ResourceUtil.getLayoutId(activity, "bf_customer_activity");
		View customerView = layoutInflater.inflate(layout, vg, false);
		TextView titleText = (TextView) customerView.findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
		String title = getResources().getString(ResourceUtil.getStringId(activity, "ui_custome_service_title"));
		titleText.setText(title);
		View backAccView=customerView.findViewById(ResourceUtil.getId(activity, "bf_back_acount_head"));
		// The back arrow does the same as the back key: it dismisses the dialog, then restores the
		// floating bar if it is enabled.
		backAccView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				boolean  isShowGameBar=SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled();
				if(isShowGameBar){
					SDKGamesManager.getInstance().showFloat();
				}
				
			}
		});
		
		
		
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override  
		    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {  
		        // Returning true consumes the back key, so the dialog's own cancel does not also
		        // run; other keys return false and keep their default handling.
		        if (keyCode == KeyEvent.KEYCODE_BACK ) {
		        	dismiss();
		        	boolean  isShowGameBar=SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled();
					if(isShowGameBar){
						SDKGamesManager.getInstance().showFloat();
					}
		        	
		        	 return true; 
		        }else {  
		            return false; //默认返回 false
		        }  
		    }  
		});
		answerListLayout = (RelativeLayout) customerView.findViewById(ResourceUtil.getId(activity, "layout_answer_list"));
		questionListLayout = (LinearLayout) customerView.findViewById(ResourceUtil.getId(activity, "layout_question_list"));
		problemTypeListView=(ListView)customerView.findViewById(ResourceUtil.getId(activity, "cg_customer_problem"));
		
		questionText=(TextView) customerView.findViewById(ResourceUtil.getId(activity, "question_tx"));
		answerText=(TextView) customerView.findViewById(ResourceUtil.getId(activity, "answer_tx"));
		
		 TextView mailValueText=(TextView) customerView.findViewById(ResourceUtil.getId(activity, "txt_customer"));
		
		  // Without a config manager, the contact field keeps whatever text the layout gives it.
		  if(SDKGamesManager.getInstance().getConfigManager()!=null){
			  mailValueText.setText(SDKGamesManager.getInstance().getConfigManager().getCustomerPhone());
		  }
		
		 // This listener uses questionListView, which is only assigned further down; that works
		 // because clicks can only come after onCreateView has returned.
		 problemTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Choosing a category always switches from the answer pane back to the question
				// list, even for positions that load nothing.
				questionTypeAdapter.setSelectedPosition(position);
				questionListLayout.setVisibility(View.VISIBLE);
				answerListLayout.setVisibility(View.GONE);
				// Position 0 loads the general arrays and 1 the payment arrays; any other position
				// keeps the previous arrays and adapter.
				switch (position) {
				case 0:					
					questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_question"));
					answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_answer"));
					questionAdapter = new QuestionListAdapter(activity, questions);
					questionListView.setAdapter(questionAdapter);
					break;
				case 1:
					questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_question_pay_type"));
					answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"ui_customer_answer_payment"));
					questionAdapter = new QuestionListAdapter(activity, questions);
					questionListView.setAdapter(questionAdapter);
					break;
				default:
					break;
				}
			};
		});
		
		String[] problemTypes=getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_question_type"));
				
		questionTypeAdapter=new ProblemCategoryAdapter(activity, problemTypes);
		
		problemTypeListView.setAdapter(questionTypeAdapter);
		
		questionListView= (ListView) customerView.findViewById(ResourceUtil.getId(activity, "list_view_question"));
		// The first category's arrays are loaded up front, so the question list is filled before
		// any category is clicked.
		questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_question"));
		answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity,"customer_answer"));
		questionAdapter = new QuestionListAdapter(activity, questions);
		questionListView.setAdapter(questionAdapter);
		questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches to the answer pane and fills it from the same position in both arrays;
				// for example, the third question shows answers[2].
				questionListLayout.setVisibility(View.GONE);
				answerListLayout.setVisibility(View.VISIBLE);
				questionText.setText(questions[position]);
				answerText.setText(answers[position]);
			}
		});
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
					boolean  isShowGameBar=SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled();
					if(isShowGameBar){
						SDKGamesManager.getInstance().showFloat();
					}
					
					return true;
				}
				return false;
			}
		});
		return customerView;
		
		
	}
	
}
