/*
 * Shows the inheritors the user follows, loaded from UrlConfig.ATTENTION_LIST with the user's
 * token and sorted by the pinyin initial of each name. Tapping a row opens ChuanRenMsgActivity
 * with that entry's id, and a long press hands the position to the adapter's OnAtten handler; the
 * adapter calls back onDelClick to unfollow. A successful unfollow removes the row locally and
 * re-sorts without reloading, while reFreshPage repeats the initial load.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.AttentionSortAdapter;
import com.telvalia.sichuanfeiyi.bean.AttentionChild;
import com.telvalia.sichuanfeiyi.bean.AttentionParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.utils.CharacterParser;
import com.telvalia.sichuanfeiyi.utils.PinyinComparator;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关注的传人列表
 * 
 */
public class AttentionActivity extends BaseActivity implements
		AttentionSortAdapter.OnDelClick {
	private ListView sortListView;
	/**
	 * Null until the first successful load, so the adapter is constructed with null.
	 */
	private List<AttentionChild> SourceDateList;
	private AttentionSortAdapter adapter;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Obtained from the adapter, so what a long press does is decided by the adapter.
	 */
	OnAtten onAtten;
	private FinalHttp finalHttp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		initViews();
		finalHttp = new FinalHttp();
		showLoad("");
		getDataNet();
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sortListView = (ListView) getRateView(R.id.listview, true);
		adapter = new AttentionSortAdapter(this, SourceDateList, this);
		sortListView.setAdapter(adapter);
		// Must run after the adapter is created, since the handler comes from it.
		onAtten = adapter.getOnAtten();
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AttentionActivity.this,
						ChuanRenMsgActivity.class);
				// position indexes the adapter's current sorted list, so the id matches the row
				// that was tapped.
				intent.putExtra("id", adapter.getData().get(position).getId());
				startActivity(intent);
			}
		});
		sortListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						onAtten.onAtten(position);
						return true;
					}
				});
		initFailView();
	}

	/**
	 * Sets each entry's sort letter from the first character of its name's pinyin, uppercased:
	 * pinyin "zhang" gives "Z", while anything outside A–Z gives "#". The same objects are
	 * modified in place and returned in a new list.
	 */
	private List<AttentionChild> filledData(List<AttentionChild> list) {
		List<AttentionChild> mSortList = new ArrayList<AttentionChild>();

		for (int i = 0; i < list.size(); i++) {
			AttentionChild sortModel = list.get(i);
			sortModel.setName(list.get(i).getName());
			String pinyin = characterParser.getSelling(list.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	private void getDataNet() {
		finalHttp
				.get(UrlConfig.ATTENTION_LIST + "&token="
						+ getToken(),
						new SimpleGsonAjaxCallBack<AttentionParent>(
								AttentionParent.class) {

							@Override
							public void onResult(AttentionParent t) {
								super.onResult(t);
								cancelLoad();
								// A null body or any status other than 1 is handled like a network
								// failure, through request(false).
								if (t != null && t.getStatus() == 1) {
									request(true);
									SourceDateList = filledData(t.getData());
									Collections.sort(SourceDateList,
											pinyinComparator);
									adapter.setData(SourceDateList);
								} else {
									request(false);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								cancelLoad();
								request(false);
							}
						});
	}

	/**
	 * Retry path: shows the loader again and repeats the fetch.
	 */
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		getDataNet();
	}

	// 取关
	@Override
	public void onDelClick(final int position) {
		// Sends status=0 for the entry at position, with its id taken from the adapter's list.
		finalHttp
				.get(UrlConfig.CR_GUANZHU
						+ "id="
						+ adapter.getData().get(position).getId()
						+ "&status=0&token=" + getToken(),
						new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
							@Override
							public void onResult(StateBean t) {
								super.onResult(t);
								if (t != null && t.getStatus() == 1) {
									List<AttentionChild> list = adapter
											.getData();
									// position is the one captured when the unfollow was
									// requested; the row is removed from the adapter's list, then
									// sort letters are rebuilt and the list is re-sorted.
									list.remove(position);
									SourceDateList = filledData(list);
									Collections.sort(SourceDateList,
											pinyinComparator);
									adapter.setData(SourceDateList);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A failed unfollow is ignored and the list stays unchanged.
								super.onFailure(t, errorNo, strMsg);
							}
						});
	}

	/**长按接口**/
	public interface OnAtten {
		void onAtten(int position);
	}
}
