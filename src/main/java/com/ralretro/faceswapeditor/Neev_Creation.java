/*
 * Lists every file in the app's folder on external storage in a three-column grid, sorted by
 * reverse path order. Each cell decodes its file through Neev_ImageUtil. A tap hands that same
 * file to whatever viewer answers ACTION_VIEW for images.
 */
package com.ralretro.faceswapeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralretro.faceswapeditor.crop.Neev_ImageUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * My Creations: the pictures that the editor saved, newest first; a tap opens one in a viewer.
 */
public class Neev_Creation extends Activity {

	/**
	 * Filled once in onCreate. The adapter and the click listener both index it by grid position,
	 * so cells and taps always refer to the same file.
	 */
	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		files = new File(Environment.getExternalStorageDirectory(), Neev_ImageChooser.appName).listFiles();
		// listFiles gives null when the folder does not exist yet or can't be read; an empty array
		// leaves the grid empty instead of failing.
		if (files == null)
			files = new File[0];
		// Files compare by path, so FaceSwap_2000.jpg comes before FaceSwap_1000.jpg. Reverse path
		// order only matches age while the timestamps in the names have the same number of digits.
		Arrays.sort(files, Collections.reverseOrder());

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return files.length;
			}

			@Override
			public Object getItem(int position) {
				return files[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled cell is reused and only its bitmap replaced. The file is decoded
				// again on every bind, on the main thread.
				if (view == null)
					view = getLayoutInflater().inflate(R.layout.neev_gridadapterview, parent, false);
				((ImageView) view.findViewById(R.id.mygifview)).setImageBitmap(Neev_ImageUtil.getInstant().getCompressedBitmap(files[position].getPath()));
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(files[position]), "image/*");
				startActivity(intent);
			}
		});
		setContentView(grid);
	}
}
