/*
 * Adapter that inflates neev_fontview rows and keeps each row's TextView in a Holder stored in the
 * view tag. On every bind it loads the row's Typeface from assets and sets the font name as the
 * text.
 */
package com.ralretro.faceswapeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows each font name in its own typeface. Names come from font_type and typefaces from
 * Neev_MyCons.TYPEFACE_LIST at the same position, so that list needs at least getCount() entries.
 */
public class Neev_ListFontAdapter extends BaseAdapter {
	Context context;
	String[] font_type;

	public Neev_ListFontAdapter(Context context, String[] font_type) {
		this.context = context;
		this.font_type = font_type;
	}

	@Override
	public int getCount() {
		return font_type.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or distinct id is provided, so callers can identify rows only by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.neev_fontview, parent, false);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		// A Typeface is created from assets on each bind, including for recycled rows.
		holder.vview.setTypeface(APPLY_TYPEFACE(Neev_MyCons.TYPEFACE_LIST[pos]));
		holder.vview.setText(font_type[pos]);
		return v;
	}

	public Typeface APPLY_TYPEFACE(String name) {
		// The asset path is built from the list entry, so "Elvis" gives fonts/Elvis.ttf.
		Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
		return type;
	}

	class Holder {
		TextView vview;

		public Holder(View baseView) {
			vview = (TextView) baseView.findViewById(R.id.myfonts);
		}
	}
}
