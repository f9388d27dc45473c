/*
 * A full-width dialog for choosing a nation from a string-array resource. The entries are grouped
 * and sorted by the first letter of their pinyin, and a letter side bar lets the user jump between
 * groups. The constructor builds everything. showDialog stores the callback that receives the
 * chosen name, and a tap on a row calls it and closes the dialog. The sorted datas list and the
 * adapter share one order, so list positions map straight to entries.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.NationSortAdapter;
import com.telvalia.sichuanfeiyi.bean.AttentionChild;
import com.telvalia.sichuanfeiyi.utils.CharacterParser;
import com.telvalia.sichuanfeiyi.utils.PinyinComparator;
import com.telvalia.sichuanfeiyi.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NationListDialog extends Dialog {


	private AdaptiveScreen as;
	private Context context;
	private ListView listView;
	private SideBar sideBar;
	private NationSortAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private List<AttentionChild> datas;
	private OnSelectNation onSelectNation;

	public NationListDialog(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		init();
	}
	private void init() {
		setContentView(initViews());
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		lay.height = lay.width;
	}

	private View initViews() {
		as = new AdaptiveScreen((Activity) context);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.nationlist, null);
		as.getRateView(view, R.id.layout, true);
		as.getRateView(view, R.id.line, true);
		as.getTextView(view, R.id.title, true, 35.0F);
		
		// Touching a letter scrolls the list to the first entry with that sort letter. If the
		// adapter returns -1 because no entry has that letter, the list does not move.
		sideBar = (SideBar) as.getRateView(view, R.id.sidrbar,			true);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
				
			}
		});
		// These must be set before filledData and the sort below, which use them to build and
		// order the entries.
		characterParser = CharacterParser.getInstance();  
        pinyinComparator = new PinyinComparator();  
		
		listView = (ListView) as.getRateView(view, R.id.listview, true);

		datas = filledData(context.getResources().getStringArray(R.array.nations));
		
		// 根据a-z进行排序源数据
        Collections.sort(datas, pinyinComparator);  
        // The adapter gets the sorted list, so a row's position matches datas.get(position) in the
        // click handler.
        adapter = new NationSortAdapter(context, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // onSelectNation is set only by showDialog. Showing the dialog any other way
                // leaves it null, and a tap here then throws.
                onSelectNation.onSelectNation(datas.get(position).getName());
                cancel();
            }
        });  
		return view;
	}
	
	/** 
     * 为ListView填充数据，并按拼音首字母设置分组字母
     */  
    private List<AttentionChild> filledData(String[] nations){  
        List<AttentionChild> mSortList = new ArrayList<AttentionChild>();  
          
        for(int i=0; i<nations.length; i++){  
            AttentionChild sortModel = new AttentionChild();  
            sortModel.setName(nations[i]);  
            //汉字转换成拼音  
            String pinyin = characterParser.getSelling(nations[i]);  
            // substring(0, 1) needs a pinyin of at least one character, or it throws. A pinyin of
            // "zang" gives "Z".
            String sortString = pinyin.substring(0, 1).toUpperCase();  
              
            // 正则表达式，判断首字母是否是英文字母  
            if(sortString.matches("[A-Z]")){  
                sortModel.setSortLetters(sortString.toUpperCase());  
            }else{  
                sortModel.setSortLetters("#");  
            }  
              
            mSortList.add(sortModel);  
        }  
        return mSortList;  
          
    }  
	/**
	 * Stores the callback before showing, so a tap always uses the callback from the latest call.
	 */
	public void showDialog(OnSelectNation onSelectNation) {
		this.onSelectNation = onSelectNation;
		show();
	}

	public interface OnSelectNation {
		void onSelectNation(String nation);
	}
}
