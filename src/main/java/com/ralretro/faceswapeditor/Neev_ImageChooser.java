/*
 * Start screen of the editor. The user takes a photo or picks one from the gallery, the result is
 * decoded into the shared static Neev_MyUtilConstant.bitmap, and Neev_ImageCropActivity is opened
 * to work on it. The screen also loads a banner ad and an interstitial, which the three buttons
 * show once it is ready. When online, GetImageBannerIcon fetches a list of other apps and keeps
 * those not installed in the static lists of Neev_Icon_Utils. SimpleAdapter shows them in a
 * horizontal strip whose rows open the store page and report the click. Back goes to the home
 * screen instead of closing the activity.
 */
package com.ralretro.faceswapeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralretro.faceswapeditor.addicon.Neev_AppStatusBanner;
import com.ralretro.faceswapeditor.addicon.Neev_ConstantsBanner;
import com.ralretro.faceswapeditor.addicon.Neev_Request_clickcounter;
import com.ralretro.faceswapeditor.addicon.Neev_URLsearchBanner;
import com.ralretro.faceswapeditor.crop.Neev_ImageUtil;
import com.ralretro.faceswapeditor.crop.Neev_ImageUtilHelper;
import com.ralretro.faceswapeditor.crop.Neev_MyUtilConstant;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Neev_ImageChooser extends Activity {

	/**
	 * Request codes for the camera and gallery buttons; onActivityResult tells the two results
	 * apart by them.
	 */
	private static final int CAMERA_REQUEST = 111;
	private static final int GALLERY_REQUEST = 222;

	InterstitialAd entryInterstitialAd;
	DisplayImageOptions imgoptions;
	/**
	 * Capture target set when the camera button is pressed; onActivityResult decodes it only when
	 * it is non-null and the camera returned RESULT_OK.
	 */
	public static File myFile;
	static final int PICK_FROM_GALLERY = 1;
	static final int PICK_FROM_CAMERA = 2;
	ImageView gallery_btn, camera_btn, creation;
	/**
	 * Filled from the app_name string in onCreate, so it stays null until some instance has been
	 * created.
	 */
	public static String appName;
	Uri mImageUri;

	Context mContext;

	/**
	 * imgLoader is initialised only on the online path, and the adapter is created only after that
	 * init, so getView always finds a configured loader.
	 */
	SimpleAdapter adapter;
	ImageLoader imgLoader;

	Neev_HorizontalListView HoriList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neev_imagechooser);

		// Create the interstitial.
		entryInterstitialAd = new InterstitialAd(this);
		// The interstitial is requested once per creation. Each button shows it only if isLoaded()
		// is already true, so taps made before it arrives just navigate.
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView adView  = (AdView) findViewById(R.id.adView);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView.loadAd(adRequest2);

		// Keeps the display awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The activity itself, passed to Neev_ImageUtilHelper and used for the intents that start
		// from this screen.
		mContext = Neev_ImageChooser.this;
		
		appName = getResources().getString(R.string.app_name);
		
		gallery_btn = (ImageView) findViewById(R.id.imgGallery);
		camera_btn = (ImageView) findViewById(R.id.imgCamera);
		creation = (ImageView) findViewById(R.id.imgSaved);

		HoriList = (Neev_HorizontalListView) findViewById(R.id.HorizontalListView);

		// Offline, the loader is not set up and no adapter is attached, so the strip stays empty
		// and only a toast is shown.
		boolean checkstatus = Neev_AppStatusBanner.getInstance(Neev_ImageChooser.this).isOnline(Neev_ImageChooser.this);
		if (checkstatus) {
			// Any exception from the loader setup or the task start is swallowed, which also
			// leaves the strip empty.
			try {
				initImageLoader(Neev_ImageChooser.this);
				// load is set when a fetch ends, so online creations run GetImageBannerIcon until
				// one has ended, and a screen recreated during the fetch gets its own result.
				// Later creations build the adapter from the static lists already held.
				if (Neev_Icon_Utils.load) {
					adapter = new SimpleAdapter();
					HoriList.setAdapter(adapter);
				} else {
					new GetImageBannerIcon().execute();
				}
			} catch (Exception e) {
			}
		} else
			Toast.makeText(Neev_ImageChooser.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

		// position indexes packArr, the same list the adapter counts, so the clicked row's package
		// builds both the market details link and the click report. The report is started before
		// startActivity, so it is sent even when no app can open the link. Any exception, such as
		// ActivityNotFoundException, is ignored.
		HoriList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://details?id=" + Neev_Icon_Utils.packArr.get(position)));
					new Neev_Request_clickcounter(Neev_Icon_Utils.packArr.get(position), getPackageName(), "icon").execute();
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		creation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Neev_ImageChooser.this, Neev_Creation.class);
				startActivity(i);

				if (entryInterstitialAd.isLoaded()) {
		            entryInterstitialAd.show();
		        }
			}
		});
		
		camera_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The returned file is kept so onActivityResult can decode it when CAMERA_REQUEST
				// comes back.
				myFile = Neev_ImageUtilHelper.getCaptureImage(mContext, CAMERA_REQUEST);
				
				if (entryInterstitialAd.isLoaded()) {
		            entryInterstitialAd.show();
		        }
			}
		});

		gallery_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult under GALLERY_REQUEST.
				Neev_ImageUtilHelper.galleryIntent(mContext, GALLERY_REQUEST);
				
				if (entryInterstitialAd.isLoaded()) {
		            entryInterstitialAd.show();
		        }
			}
		});

	}

	void pickImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File photo = createTemporaryFile("picture", ".jpg");
			mImageUri = Uri.fromFile(photo);
			photo.delete();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (Exception ex) {
			Log.e("test", "Can't create file to take picture!");
		}
	}

	private File createTemporaryFile(String part, String ext) throws Exception {
		File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		return File.createTempFile(part, ext, tempDir);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled capture or a null myFile opens nothing. The compressed bitmap is stored in
		// the shared static before the crop screen starts, because openCropImageView passes no
		// extras.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			if (myFile != null) {
				if (myFile.getPath() != null) {
					Neev_MyUtilConstant.bitmap = Neev_ImageUtil.getInstant().getCompressedBitmap(myFile.getPath());
					openCropImageView();
				}
			}
		} else if (requestCode == GALLERY_REQUEST) {
			// The gallery result needs a data intent, RESULT_OK and a data Uri; if any of them is
			// missing, the crop screen is not opened.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (data.getData() != null) {
						Uri selectedImageUri = data.getData();
						Neev_MyUtilConstant.bitmap = Neev_ImageUtilHelper.getBitmap(mContext, selectedImageUri);
						openCropImageView();
					}
				}
			}
		}
	}

	/**
	 * Starts the crop screen without extras. The image reaches it only through
	 * Neev_MyUtilConstant.bitmap, so that field must be set first.
	 */
	public void openCropImageView(){
			Intent intent = new Intent(mContext, Neev_ImageCropActivity.class);
			startActivity(intent);
	}
	
	/**
	 * Returns true when PackageManager knows the package. Any exception, including
	 * NameNotFoundException for an absent package, counts as not installed.
	 */
	private boolean checkPackageExist(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Runs the fetch off the UI thread. doInBackground reads the package and name arrays through
	 * Neev_URLsearchBanner and keeps the apps not installed on this device. onPostExecute, back on
	 * the UI thread, sets the Neev_Icon_Utils flags and attaches the adapter.
	 */
	public class GetImageBannerIcon extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so PACKAGE_NAME is set before the fetch
			// begins.
			Neev_ConstantsBanner.PACKAGE_NAME = getResources().getString(R.string.packagename);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			Neev_URLsearchBanner ourlsearch = new Neev_URLsearchBanner();

			Neev_ConstantsBanner.apppackagenamelistbanner = ourlsearch.get_app_packagename_listbanner_icon();
			Neev_ConstantsBanner.appnamelistbanner = ourlsearch.get_app_name_listbanner();

			// Fresh lists replace any from an earlier fetch, so a failed fetch leaves both lists
			// empty.
			Neev_Icon_Utils.namearr = new ArrayList<String>();
			Neev_Icon_Utils.packArr = new ArrayList<String>();

			// If either array is missing, the task reports false with empty lists.
			if (Neev_ConstantsBanner.apppackagenamelistbanner != null && Neev_ConstantsBanner.appnamelistbanner != null) {
				// Example: packages {a, b, c} with names {A, B, C} and b installed give packArr
				// {a, c}, and the second loop gives namearr {A, C}.
				for (int i = 0; i < Neev_ConstantsBanner.apppackagenamelistbanner.length; i++) {
					if (!checkPackageExist(Neev_ConstantsBanner.apppackagenamelistbanner[i]))
						Neev_Icon_Utils.packArr.add(Neev_ConstantsBanner.apppackagenamelistbanner[i]);
				}

				// Each name is kept by the package at its index. The adapter reads namearr at
				// packArr's position, so both arrays must list the same apps in the same order.
				for (int j = 0; j < Neev_ConstantsBanner.appnamelistbanner.length; j++) {
					if (!checkPackageExist(Neev_ConstantsBanner.apppackagenamelistbanner[j]))
						Neev_Icon_Utils.namearr.add(Neev_ConstantsBanner.appnamelistbanner[j]);
				}
			} else {
				return false;
			}
			// True only when at least one app is left to show.
			return Neev_Icon_Utils.packArr.size() > 0;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// load becomes true even when result is false, so no later creation refetches.
			// packageisLoad records whether any app remained, and the adapter is attached only in
			// that case.
			Neev_Icon_Utils.load = true;
			Neev_Icon_Utils.packageisLoad = result;
			if (Neev_Icon_Utils.packageisLoad) {
				adapter = new SimpleAdapter();
				HoriList.setAdapter(adapter);
			}
		}
	}

	/**
	 * Sets up the shared ImageLoader. Decoding threads run below normal priority, memory keeps one
	 * size per image, disk cache files are named by the MD5 of the URL, and LIFO order starts the
	 * most recently requested image first.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	/**
	 * One row per entry of packArr. The constructor sets the shared imgoptions: a transparent
	 * placeholder while loading, memory and disk caching, and RGB_565 decoding, which uses two
	 * bytes per pixel.
	 */
	class SimpleAdapter extends BaseAdapter {

		private SimpleAdapter() {

			imgoptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			// getView reads namearr at the same index, so namearr must be at least as long as
			// packArr.
			return Neev_Icon_Utils.packArr.size();
		}

		@Override
		public Object getItem(int position) {
			return Neev_Icon_Utils.packArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// pick one of the frame drawables frm0..frm2 at random
			int rando = new Random().nextInt(3);
			String packagename = getPackageName();
			// The frame is looked up and decoded again on every bind, so a recycled row can get a
			// different frame when it scrolls back into view.
			int img_id = getResources().getIdentifier(packagename + ":drawable/frm" + rando, null, null);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), img_id);

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when no recycled view is offered; otherwise the ViewHolder
			// stored in the tag saves the findViewById calls.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.neev_online_applist, null);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.btndownload = (Button) convertView.findViewById(R.id.btn_install);
				holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The icon URL is the addUrl1icon string followed by the package name and .png, so
			// package p gives <addUrl1icon>p.png.
			String imgGridURL = getResources().getString(R.string.addUrl1icon) + Neev_Icon_Utils.packArr.get(position) + ".png";

			imgLoader.displayImage(imgGridURL, holder.imageView, imgoptions);
			holder.tvTitle.setText("" + Neev_Icon_Utils.namearr.get(position));
			holder.img.setImageBitmap(bitmap);

			// A new listener is set on every bind, so a recycled row acts on its current position
			// and not on the one it was built for.
			holder.btndownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("market://details?id=" + Neev_Icon_Utils.packArr.get(position)));
						new Neev_Request_clickcounter(Neev_Icon_Utils.packArr.get(position), getPackageName(), "icon").execute();
						startActivity(intent);
					} catch (Exception e) {

					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView, img;
			TextView tvTitle;
			LinearLayout ll_row;
			Button btndownload;
		}

	}

	/**
	 * Does not call super, so the activity is not finished; the home screen is brought forward and
	 * this task stays in the background.
	 */
	@Override
	public void onBackPressed() {

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

}
