package com.telvalia.sichuanfeiyi.tabview;

import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.next;
import static com.telvalia.sichuanfeiyi.TestSteps.until;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.ChuanRenMsgActivity;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the 人 tab: the tab as MainActivity builds it, its rows, an inheritor's page. */
public class RenTab {

	/** The 人 tab as MainActivity builds it, shown in host, guide dismissed. */
	public static ChuanRenView tab(Activity host) {
		ChuanRenView v = new ChuanRenView(host);
		host.setContentView(v.getCurrentView());
		// Dismisses the guide; idle lets that settle before the list is used.
		v.findViewById(R.id.ok_btn).performClick();
		idle();
		return v;
	}

	/** The texts of text view id in l's rows, in order. */
	public static List<String> texts(ListView l, int id) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < l.getAdapter().getCount(); p++) {
			// A fresh row is built per position, so rows off screen count too. Rows without the id
			// are skipped.
			TextView t = l.getAdapter().getView(p, null, l).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The row of l whose text view id reads text, scrolled into view; null if none. */
	public static View row(ListView l, int id, String text) {
		for (int p = 0; p < l.getAdapter().getCount(); p++) {
			TextView t = l.getAdapter().getView(p, null, l).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				l.setSelection(p);
				idle();
				// After setSelection, the row's child index is its position minus the first
				// visible position.
				return l.getChildAt(p - l.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/** Taps the inheritor named name in the 人 tab and opens the page it starts. */
	public static ChuanRenMsgActivity open(Activity host, String name) {
		ListView l = (ListView) tab(host).findViewById(R.id.listView);
		// Rows arrive from the server, so this waits until the name is listed.
		until(() -> texts(l, R.id.name_txt).contains(name));
		View r = row(l, R.id.name_txt, name);
		l.performItemClick(r, l.getPositionForView(r), 0);
		return next(host, ChuanRenMsgActivity.class);
	}
}
