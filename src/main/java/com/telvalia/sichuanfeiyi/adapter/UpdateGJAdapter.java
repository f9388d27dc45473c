/*
 * Backs an editable list of GrablgBean rows in which each bean's type picks the row form: a text
 * box for types 3 and 4, an image for 5, a tappable video thumbnail for 7 and a delete-only row
 * for 8. Rows are added with add/addContent, which refresh the list at once, or with
 * addAlone/aloneAdd, which leave the refresh to the caller. getView keeps one MyTextWatcher per
 * EditText and points it at the row's bean, so edits are tied to that bean. Delete taps go through
 * MyClick to removeAt. Video thumbnails come from BitmapLoader, which calls back into getBitmap.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.cd.libs.layout.ViewHolder;
import com.cd.libs.utils.Tools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.GrablgBean;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.BitmapLoader;
import com.telvalia.sichuanfeiyi.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.utils.MusicUtils;
import com.telvalia.sichuanfeiyi.utils.MyTextWatcher;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.view.AdapterMulti;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateGJAdapter extends BaseAdapter implements BitmapLoader.Loader {
	public interface SubmitFile {
		public void onSubmit(TextView tv, int type);
	}

	/**
	 * May stay null until the first add; getCount reports 0 for null, so the list is created
	 * lazily by the add methods.
	 */
	private List<GrablgBean> gbs;
	private Context context;
	private ImageLoader imageLoader;
	private BitmapLoader bloader;
	private MusicUtils mu;

	public UpdateGJAdapter(Context context, List<GrablgBean> gbs) {
		super();
		this.context = context;
		this.gbs = gbs;
		this.imageLoader = new ImageLoader(SDConfig.IMAGE);
		bloader = new BitmapLoader().setLoader(this);
		mu = MusicUtils.getInstance();
	}
	
	public void addContent(GrablgBean gbsitem){
		if(gbs==null){
			gbs=new ArrayList<GrablgBean>();
		}
		gbs.add(gbsitem);
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike addContent this does not call notifyDataSetChanged, so several rows can be queued and
	 * the caller refreshes once afterwards.
	 */
	public void aloneAdd(GrablgBean gbsitem){
		if(gbs==null){
			gbs=new ArrayList<GrablgBean>();
		}
		gbs.add(gbsitem);
	}

	@Override
	public int getCount() {
		return gbs == null ? 0 : gbs.size();
	}
	
	/**
	 * True as soon as any type-3 row has content that MyUtils.isNull does not treat as empty; an
	 * empty or null list gives false.
	 */
	public boolean isContent(){
		boolean result=false;
		int len=getCount();
		for (int i = 0; i < len; i++) {
			if(gbs.get(i).getType()==3&&!MyUtils.isNull(gbs.get(i).getContent())){
				result=true;
				break;
			}
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<GrablgBean> getData(){
		return gbs;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EditText editText;
		ImageView imageView;
		View delete;
		// Scaling and padding are applied only when a row is first inflated, so recycled rows are
		// not scaled twice.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.upgj_list_item, null);
			int padd = LayoutUtils.getRate4px(15);
			convertView.setPadding(padd, 0, padd, 0);
			editText = ViewHolder.getView(convertView, R.id.edittext);
			LayoutUtils.rateScale(context, editText, true);
			LayoutUtils.setTextSize(editText, 25);
			imageView = ViewHolder.getView(convertView, R.id.imageview);
			LayoutUtils.rateScale(context, imageView, true);
			delete = ViewHolder.getView(convertView, R.id.delete);
			LayoutUtils.rateScale(context, delete, true);
		} else {
			editText = ViewHolder.getView(convertView, R.id.edittext);
			imageView = ViewHolder.getView(convertView, R.id.imageview);
			delete = ViewHolder.getView(convertView, R.id.delete);
		}
		// While an AdapterMulti parent is measuring, binding is skipped and the row is returned
		// with whatever it last showed.
		if (!(parent instanceof AdapterMulti)
				|| !((AdapterMulti) parent).isOnMeasure()) {
			final GrablgBean gb = gbs.get(position);
			MyTextWatcher mt;
			// The watcher lives in the EditText tag, so a recycled row reuses its single watcher
			// instead of stacking a new listener on every bind.
			Object object = editText.getTag();
			if (object == null) {
				mt = new MyTextWatcher();
				editText.addTextChangedListener(mt);
				editText.setTag(mt);
			} else {
				mt = (MyTextWatcher) object;
			}
			gb.setObject(mt);
			mt.setBean(gb);
			// setText fires the attached TextWatcher, so the watcher is pointed at this row's bean
			// first; otherwise the new text would reach the previous bean.
			editText.setText(gb.getTXT());
			// Cleared because a recycled view may still carry the play-video listener from an
			// earlier type-7 row.
			imageView.setOnClickListener(null);
			if (gb.getType() == 3 || gb.getType() == 4) {
				editText.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				if (gb.getType() == 3) {
					editText.setHint("请输入内容");
				} else {
					editText.setHint("请输入关于图片的描述");
				}
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new MyClick(position, null));
			} else if (gb.getType() == 5) {
				editText.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(gb.getImage(), imageView, ScreenConfig.SCRREN_W,
						LayoutUtils.getRate4px(300), 1);
				delete.setOnClickListener(new MyClick(position, null));
			}else if(gb.getType()==7){
				editText.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new MyClick(position, null));
				imageView.setOnClickListener(new MyClick(position, null));
				
				bloader.display(imageView, gb.getVideo(), ScreenConfig.SCRREN_W, LayoutUtils.getRate4px(300), 0);
			}else if(gb.getType()==8){
				editText.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new MyClick(position, null));
			}
		}
		return convertView;
	}

	/**
	 * Holds the position from bind time, so a click acts on the row as it was when last bound.
	 */
	class MyClick implements View.OnClickListener {
		private int position;
		private TextView textView;

		public MyClick(int position, TextView textView) {
			super();
			this.position = position;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			GrablgBean gb = gbs.get(position);
			switch (v.getId()) {
			case R.id.delete:
				removeAt(position);
				break;
			case R.id.imageview:
				 // Playback only starts when a video path is set and the bean's isLoad flag is
				 // false.
				 if(gb.getVideo()!=null&&!gb.isLoad()){
					 ImageSelect.playVideo(context, Uri.fromFile(new File(gbs.get(position).getVideo())));
				 }
				break;
			}
		}
	}

	/**
	 * Deleting an image row (type 5) also drops a caption row (type 4) right after it. E.g. types
	 * [5,4,3], delete 0: index 1 is removed first, then index 0, leaving [3]; removing the later
	 * index first keeps position valid.
	 */
	private void removeAt(int position) {
		GrablgBean gb = gbs.get(position);
		if (gb.getType() == 5 && position < getCount() - 1) {
			GrablgBean gbn = gbs.get(position + 1);
			if (gbn.getType() == 4) {
				gbs.remove(position + 1);
			}
		}
		gbs.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * True if at least one row has exactly this type.
	 */
	public boolean checking(int type){
		boolean result=false;
		int len=getCount();
		for (int i = 0; i < len; i++) {
			if(gbs.get(i).getType()==type){
				result=true;
				break;
			}
		}
		return result;
	}

	public void add(int type) {
		GrablgBean gb = new GrablgBean();
		gb.setType(type);
		addContent(gb);
	}
	
	public void add(int type,String content){
		GrablgBean gb = new GrablgBean();
		gb.setTXT(content);
		gb.setType(type);
		addContent(gb);
	}
	
	public void addAlone(int type){
		GrablgBean gb = new GrablgBean();
		gb.setType(type);
		aloneAdd(gb);
	}

	@Override
	public Bitmap getBitmap(String path, int width, int height, int tag) {
		Bitmap bitmap=null;
		if(tag==1){
			bitmap=Tools.decodeBitmap(path, width, height);
		}else if(tag==0){
			bitmap=ImageSelect.getVideoThumbnail(path, width, height, Thumbnails.MINI_KIND);
		}
		return bitmap;
	}
}
