/*
 * Builds an editable list of mixed entries, each a GrablgBean whose type picks its row: types 3
 * and 4 are text rows with an EditText, 5 shows an image, 7 shows a video thumbnail with a play
 * icon, and 8 is a voice item. getView binds one shared layout per row and hides the widgets a
 * type does not use. It installs MyClick listeners that delete rows, play media or forward taps to
 * the host's SubmitFile. Rows flagged isLoad report their nums label to the host through
 * OngetFileView on every bind. The adapter is its own BitmapLoader.Loader, so getBitmap decodes
 * the thumbnails that bloader requests.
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

public class GrabLingganAdapter extends BaseAdapter implements BitmapLoader.Loader {
	private Context context;
	private List<GrablgBean> gbs;
	private ImageLoader imageLoader;
	private OngetFileView ongetFileView;
	/**
	 * Loader for video thumbnails. It calls back into getBitmap on this adapter with tag 0.
	 */
	private BitmapLoader bloader;
	/**
	 * Player obtained through MusicUtils.getInstance and used by the voice click handler.
	 */
	private MusicUtils mu;
	private SubmitFile submitFile;

	public GrabLingganAdapter(Context context, List<GrablgBean> gbs,
			OngetFileView ongetFileView, SubmitFile submitFile) {
		this.context = context;
		this.gbs = gbs;
		this.ongetFileView = ongetFileView;
		this.submitFile = submitFile;
		imageLoader = new ImageLoader(SDConfig.IMAGE);
		bloader = new BitmapLoader().setLoader(this);
		mu = MusicUtils.getInstance();
	}

	/**
	 * Appends and redraws. A null list is created first, so the adapter can start empty.
	 */
	public void addContent(GrablgBean gbsitem) {
		if (gbs == null) {
			gbs = new ArrayList<GrablgBean>();
		}
		gbs.add(gbsitem);
		notifyDataSetChanged();
	}

	/**
	 * Same as addContent but without notifyDataSetChanged, so callers can add several rows and
	 * refresh once.
	 */
	public void aloneAdd(GrablgBean gbsitem) {
		if (gbs == null) {
			gbs = new ArrayList<GrablgBean>();
		}
		gbs.add(gbsitem);
	}

	@Override
	public int getCount() {
		return gbs == null ? 0 : gbs.size();
	}

	/**
	 * True when at least one type 3 row has content that MyUtils.isNull does not reject. An empty
	 * list yields false.
	 */
	public boolean isContent() {
		int len = getCount();
		boolean result = false;
		for (int i = 0; i < len; i++) {
			if (gbs.get(i).getType() == 3) {
				if (!MyUtils.isNull(gbs.get(i).getContent())) {
					result = true;
					break;
				}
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

	public List<GrablgBean> getData() {
		return gbs;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EditText edit;
		TextView voice, nums, update, bg;
		ImageView image;
		View delete, bofang;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.linggan_list_item, null);
			int padding = LayoutUtils.getRate4px(15f);
			convertView.setPadding(padding, 0, padding, 0);
			edit = ViewHolder.getView(convertView, R.id.edittext);
			LayoutUtils.rateScale(context, edit, true);
			LayoutUtils.setTextSize(edit, 25f);

			voice = ViewHolder.getView(convertView, R.id.voice);
			LayoutUtils.rateScale(context, voice, true);
			LayoutUtils.setTextSize(voice, 25f);

			nums = ViewHolder.getView(convertView, R.id.nums);
			LayoutUtils.rateScale(context, nums, true);
			LayoutUtils.setTextSize(nums, 35f);

			update = ViewHolder.getView(convertView, R.id.updateicon);
			LayoutUtils.rateScale(context, update, true);

			bg = ViewHolder.getView(convertView, R.id.bg);
			LayoutUtils.rateScale(context, bg, true);

			image = ViewHolder.getView(convertView, R.id.imageview);
			LayoutUtils.rateScale(context, image, true);

			bofang = ViewHolder.getView(convertView, R.id.bofang_icon);

			delete = ViewHolder.getView(convertView, R.id.delete);
			LayoutUtils.rateScale(context, delete, true);

		} else {
			edit = ViewHolder.getView(convertView, R.id.edittext);
			image = ViewHolder.getView(convertView, R.id.imageview);
			delete = ViewHolder.getView(convertView, R.id.delete);
			voice = ViewHolder.getView(convertView, R.id.voice);
			bofang = ViewHolder.getView(convertView, R.id.bofang_icon);
			nums = ViewHolder.getView(convertView, R.id.nums);
			update = ViewHolder.getView(convertView, R.id.updateicon);
			bg = ViewHolder.getView(convertView, R.id.bg);
		}

		// This call comes before the measure check below, so the host gets the nums label even on
		// measuring passes.
		if (gbs.get(position).isLoad()) {
			ongetFileView.onView(nums, position);
		}

		// While an AdapterMulti parent is measuring, the row is returned without its content,
		// watcher or listeners being bound.
		if (parent instanceof AdapterMulti) {
			if (((AdapterMulti) parent).isOnMeasure()) {
				return convertView;
			}
		}
		GrablgBean gb = gbs.get(position);
		// Each EditText keeps one MyTextWatcher in its tag, added only once. On reuse the same
		// watcher is pointed at the new bean, so watchers do not pile up on recycled views.
		Object tag = edit.getTag();
		MyTextWatcher mt;
		if (tag == null) {
			mt = new MyTextWatcher();
			edit.addTextChangedListener(mt);
			edit.setTag(mt);
		} else {
			mt = (MyTextWatcher) tag;
		}

		gb.setObject(mt);
		mt.setBean(gb);

		// setBean has already run, so the watcher points at this row's bean by the time its text
		// is replaced.
		edit.setText(gb.getTXT());
		// Clears listeners left on a recycled view by a previous type. Only the branches below set
		// them again.
		image.setOnClickListener(null);
		update.setOnClickListener(null);

		if (gb.getType() == 3 || gb.getType() == 4) {
			edit.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);
			bofang.setVisibility(View.GONE);

			update.setVisibility(View.GONE);
			bg.setVisibility(View.GONE);
			nums.setVisibility(View.GONE);

			if (gb.getType() == 3) {
				edit.setHint("请输入内容");
			} else {
				edit.setHint("请输入关于图片的描述");
			}
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new MyClick(position, null));

		} else if (gb.getType() == 5) {
			edit.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
			bofang.setVisibility(View.GONE);

			// Example for type 5: isLoad true and isUpdate false show nums and bg but hide update.
			// With both false, nums and bg are INVISIBLE, so the row keeps its size.
			if (gb.isLoad()) {
				nums.setVisibility(View.VISIBLE);
			} else {
				nums.setVisibility(View.INVISIBLE);
			}

			if (gb.isUpdate()) {
				update.setVisibility(View.VISIBLE);
			} else {
				update.setVisibility(View.GONE);
			}

			if (gb.isLoad() || gb.isUpdate()) {
				bg.setVisibility(View.VISIBLE);
			} else {
				bg.setVisibility(View.INVISIBLE);
			}

			imageLoader.displayImage(gb.getImage(), image,
					ScreenConfig.SCRREN_W, LayoutUtils.getRate4px(300f), 1);
			delete.setOnClickListener(new MyClick(position, null));
			update.setOnClickListener(new MyClick(position, nums));
		} else if (gb.getType() == 7) {
			edit.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);

			bofang.setVisibility(View.VISIBLE);
			if (gb.isLoad()) {
				nums.setVisibility(View.VISIBLE);
			} else {
				nums.setVisibility(View.INVISIBLE);
			}

			if (gb.isUpdate()) {
				update.setVisibility(View.VISIBLE);
			} else {
				update.setVisibility(View.GONE);
			}

			// The play icon is hidden whenever the loading or update overlay is shown.
			if (gb.isLoad() || gb.isUpdate()) {
				bg.setVisibility(View.VISIBLE);
				bofang.setVisibility(View.GONE);
			} else {
				bg.setVisibility(View.INVISIBLE);
				bofang.setVisibility(View.VISIBLE);
			}

			delete.setOnClickListener(new MyClick(position, null));
			image.setOnClickListener(new MyClick(position, null));
			update.setOnClickListener(new MyClick(position, nums));

			// Tag 0 makes getBitmap produce a video thumbnail sized to the screen width and 300
			// scaled pixels.
			bloader.display(image, gb.getVideo(), ScreenConfig.SCRREN_W,
					LayoutUtils.getRate4px(300f), 0);
		} else if (gb.getType() == 8) {
			edit.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			voice.setVisibility(View.VISIBLE);
			bofang.setVisibility(View.GONE);

			delete.setVisibility(View.VISIBLE);
			if (gb.isLoad()) {
				nums.setVisibility(View.VISIBLE);
			} else {
				nums.setVisibility(View.INVISIBLE);
			}
			if (gb.isUpdate()) {
				update.setVisibility(View.VISIBLE);
			} else {
				update.setVisibility(View.GONE);
			}

			if (gb.isLoad() || gb.isUpdate()) {
				bg.setVisibility(View.VISIBLE);
			} else {
				bg.setVisibility(View.INVISIBLE);
			}
			delete.setOnClickListener(new MyClick(position, null));
			voice.setOnClickListener(new MyClick(position, null));
			update.setOnClickListener(new MyClick(position, nums));
		}
		return convertView;
	}

	/**
	 * Removing a type 5 row also removes a type 4 row directly after it. Index position + 1 is
	 * removed first so that position still points at the original row. For example, types [3, 5,
	 * 4, 8] with removeAt(1) leave [3, 8].
	 */
	private void removeAt(int position) {
		GrablgBean gb = gbs.get(position);
		if (gb.getType() == 5) {
			if (position < getCount() - 1) {
				GrablgBean gbn = gbs.get(position + 1);
				if (gbn.getType() == 4) {
					gbs.remove(position + 1);
				}
			}
		}
		gbs.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * True if any row has the given type, and false for an empty list.
	 */
	public boolean checking(int type) {
		boolean result = false;
		int len = getCount();
		for (int i = 0; i < len; i++) {
			if (gbs.get(i).getType() == type) {
				result = true;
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

	public void add(int type, String content) {
		GrablgBean gb = new GrablgBean();
		gb.setTXT(content);
		gb.setType(type);
		addContent(gb);
	}

	public void addAlone(int type) {
		GrablgBean gb = new GrablgBean();
		gb.setType(type);
		aloneAdd(gb);
	}

	/**
	 * Holds the position captured at bind time. Every removal calls notifyDataSetChanged, so rows
	 * are rebound and get listeners with fresh positions.
	 */
	class MyClick implements View.OnClickListener {
		private int position;
		private TextView textView;

		public MyClick(int position, TextView textView) {
			this.position = position;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			GrablgBean gb = gbs.get(position);
			switch (v.getId()) {
			case R.id.imageview:
				// The video plays only when a path exists and the row is not loading.
				if (gb.getVideo() != null) {
					if (!gb.isLoad()) {
						ImageSelect.playVideo(context, Uri.fromFile(new File(
								gbs.get(position).getVideo())));
					}
				}
				break;
			case R.id.delete:
				// A row that is both loading and flagged for update cannot be deleted.
				if (gb.isLoad() && gb.isUpdate()) {
					return;
				}
				removeAt(position);
				break;
			case R.id.voice:
				if (gb.getVoice() != null) {
					if (!gb.isLoad()) {
						// Any playing audio is stopped first, so only one voice item plays at a
						// time.
						if (mu.isPlaying()) {
							mu.stop();
						}
						mu.playMusic(new File(gb.getVoice()));
					}
				}
				break;
			// textView is the nums label here, because it is set only on the listener installed on
			// the update icon.
			case R.id.updateicon:
				submitFile.onSubmit(textView, position);
				break;
			}

		}

	}

	/**
	 * Host hook that receives the nums label of a row with isLoad set, on each bind.
	 */
	public interface OngetFileView {
		void onView(TextView textView, int position);
	}

	/**
	 * Host hook for a tap on the update icon. It receives that row's nums label and position.
	 */
	public interface SubmitFile {
		void onSubmit(TextView textView, int position);
	}

	@Override
	public Bitmap getBitmap(String path, int width, int height, int tag) {
		// Tag 1 decodes a file at the given size, tag 0 makes a MINI_KIND video thumbnail, and any
		// other tag returns null.
		if (tag == 1) {
			return Tools.decodeBitmap(path, width, height);
		} else if (tag == 0) {
			return ImageSelect.getVideoThumbnail(path, width, height,
					Thumbnails.MINI_KIND);
		}
		return null;
	}
}
