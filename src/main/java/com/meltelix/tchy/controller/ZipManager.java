/*
 * Brings the local resource packs up to the server's version by downloading numbered zip packs one
 * after another. downloadZIP starts a background DownloadTask for the pack named by clientResId.
 * Its onPostExecute calls UnZip, which unpacks into savePath, records the pack id and starts the
 * next download until serverResId is reached, then calls the finish listener. The listener is also
 * called when a download fails. clientResId is the shared state that moves along this chain. The
 * two static readers are separate from the chain: each parses an XML stream into model lists and
 * hands the result to UpdateManager.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.meltelix.tchy.App;
import com.meltelix.tchy.model.CityOpen;
import com.meltelix.tchy.model.TruckType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ZipManager {
	private final static String TAG = "ZipManager.TAG";
	/**
	 * Set once when the class loads, so App.getInstance() must already return the running
	 * application by then. Every pack is saved and unpacked in this one directory.
	 */
	public static final String savePath = App.getInstance().getFilesDir().getPath()+ "/resourceFile/";
	/**
	 * Every pack is saved under this same name, so each download overwrites the zip left by the
	 * one before.
	 */
	public static final String saveFileName = savePath + "resource.zip";
	StringBuilder sbUrl;
	/**
	 * UnZip moves this forward after each pack, so it always names the pack that is being
	 * downloaded or was just unpacked.
	 */
	private int clientResId;													// 客户端资源ID
	/**
	 * The last pack id to fetch; the chain stops once clientResId equals it.
	 */
	private int serverResId;
	private Context context;
	private String downloadResURL ;
	private OnZipActionFinishListener mFinishListener;

	public ZipManager(String downloadResURL, int clientResId,int serverResId, Context context) {
		this.downloadResURL = downloadResURL;
		this.clientResId = clientResId;
		this.serverResId = serverResId;
		this.context = context;
	}

	/**
	 * Each city element becomes one CityOpen, and its child tags fill in the fields. Child tags
	 * that appear outside a city element are ignored because cityopen is null there.
	 */
	public static void readCityXML(InputStream instr) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(instr, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			ArrayList<CityOpen> cityOpens =null;
			CityOpen cityopen=null;

			// The parser starts on START_DOCUMENT, so the list is created before any tag is seen.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					cityOpens = new ArrayList<CityOpen>();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName(); // 获取解析器当前指向的元素的名称
					if (name.equals("city")) {  //判断解析到的元素是不是 city
						cityopen=new CityOpen();
					}else if (cityopen != null) {
						if (name.equals("cityName")) {
							// nextText leaves the parser on the child's end tag, and the
							// parser.next() below then moves past it.
							cityopen.setCityName(parser.nextText());
						} else if (name.equals("cityCode")) {
							// A non-numeric code throws and drops into the catch, so UpdateManager
							// gets no list at all from this stream.
							cityopen.setCityCode(Integer.parseInt(parser.nextText()));
						} else if (name.equals("proviceCode")) {
							cityopen.setProviceCode(Integer.parseInt(parser.nextText()));
						} else if (name.equals("proviceName")) {
							cityopen.setProviceName(parser.nextText());
						} else if (name.equals("distract")) {
							cityopen.setDistract(parser.nextText());
						} 
						
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals("city") && cityopen != null) {
						cityOpens.add(cityopen);  //添加到集合
						cityopen = null;
					}
					break;
				}
				eventType = parser.next();  // 进入下一个元素并触发相应事件
			}
			instr.close();
			UpdateManager.setCityTemplate(cityOpens);
			Log.i(TAG, "XML文件读取完毕");
			for (int i = 0; i < cityOpens.size(); i++) {
				Log.i(TAG, "data" + i + ":"
						+ cityOpens.get(i).getCityCode()
						+ "::"
						+ cityOpens.get(i).getCityName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works the same way as readCityXML, except that each models element becomes one TruckType.
	 * Any exception, such as a failed Integer.parseInt on a numeric child, leaves UpdateManager's
	 * truck template unchanged.
	 */
	public static void readXML(InputStream instr) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(instr, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			ArrayList<TruckType> models = null;
			TruckType model = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					models = new ArrayList<TruckType>();  // 初始化集合
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName(); // 获取解析器当前指向的元素的名称
					if (name.equals("models")) {  //判断解析到的元素是不是 models
						model = new TruckType();    //实例化对象
					}else if (model != null) {
						if (name.equals("id")) {
							model.setId(Integer.parseInt(parser.nextText()));
						} else if (name.equals("cartType")) {
							model.setCartType(Integer.parseInt(parser.nextText()));
						} else if (name.equals("carName")) {
							model.setCarName(parser.nextText());
						} else if (name.equals("order")) {
							model.setOrder(Integer.parseInt(parser.nextText()));
						} else if (name.equals("startPrice")) {
							model.setStartPrice(Integer.parseInt(parser.nextText()));
						} else if (name.equals("startMileage")) {
							model.setStartMileage(Integer.parseInt(parser.nextText()));
						} else if (name.equals("price")) {
							model.setPrice(Integer.parseInt(parser.nextText()));
						} else if (name.equals("volume")) {
							model.setVolume(Integer.parseInt(parser.nextText()));
						} else if (name.equals("volumeRange")) {
							model.setVolumeRange(parser.nextText());
						} else if (name.equals("carLength")) {
							model.setCarLength(parser.nextText());
						} else if (name.equals("goodsSize")) {
							model.setGoodsSize(parser.nextText());
						} else if (name.equals("resName")) {
							model.setResName(parser.nextText());
						} else if (name.equals("description")) {
							model.setDescription(parser.nextText());
						} else if (name.equals("cityId")) {
							model.setCityId(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals("models") && model != null) {
						models.add(model);  //添加到集合
						model = null;
					}
					break;
				}
				eventType = parser.next();  // 进入下一个元素并触发相应事件
			}
			instr.close();
			UpdateManager.setTruckTemplate(models);
			Log.i(TAG, "XML文件读取完毕");
			for (int i = 0; i < models.size(); i++) {
				Log.i(TAG, "data" + i + ":"
						+ models.get(i).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解压 zip 压缩包
	 * 
	 * @param zipPath
	 *            压缩包的路径
	 * @param destDir
	 *            压缩文件要释放的路径
	 */
	public void UnZip(String zipPath, String destDir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			// The canonical target always ends with a separator, so a prefix test cannot match a
			// sibling folder. For example, with "/x/resourceFile/", an entry "../resourceFileB/a"
			// resolves to "/x/resourceFileB/a" and is rejected.
			String destPath = new File(destDir + File.separator).getCanonicalPath();
			if (!destPath.endsWith(File.separator)) {
				destPath = destPath + File.separator;
			}
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(destDir + File.separator + ze.getName());
				if (!file.getCanonicalPath().startsWith(destPath)) {
					zis.close();
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}
				if (ze.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates the parent folders for entries whose directories are not listed in the
				// zip.
				file.getParentFile().mkdirs();
				// A file from an earlier pack with the same name is replaced.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fout = new FileOutputStream(file);
				try {
					byte[] bufs = new byte[1024];
					int read = 0;
					// read returns -1 at the end of the current entry, not at the end of the whole
					// zip.
					while ((read = zis.read(bufs)) != -1) {
						fout.write(bufs, 0, read);
						fout.flush();
					}
				} finally {
					fout.close();
				}
			}
			zis.close();
			new File(zipPath).delete();
			Log.i(TAG, "解压缩资源成功-from server");
			// Records the pack that was just unpacked, before the id moves on.
			UpdateManager.setResourceId(clientResId);
			// Example: with clientResId 3 and serverResId 5, packs res3, res4 and res5 are fetched
			// in turn, and the listener fires after res5 is recorded. If an exception is caught
			// below, no further pack is fetched and the listener is not called.
			if (clientResId < serverResId) {
				clientResId++;
				downloadZIP();
			} else {
				if (mFinishListener != null) {
					mFinishListener.onFinish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public void downloadZIP() {
		// The URL is downloadResURL with "res", the pack id and ".zip" appended directly; for id 4
		// it ends in "res4.zip".
		sbUrl = new StringBuilder(downloadResURL);
		sbUrl.append("res");
		sbUrl.append(clientResId);
		sbUrl.append(".zip");
		Log.i(TAG, "下载资源包：" + sbUrl.toString());
		DownloadTask zipFile = new DownloadTask(sbUrl.toString(), savePath,
				"resource.zip", context);
		zipFile.execute();
	}

	/**
	 * Fetches one zip pack to a fixed file off the main thread, then unpacks it from onPostExecute
	 * on the main thread.
	 */
	public class DownloadTask extends AsyncTask<Integer, Integer, String> {
		private ProgressReportingOutputStream mOutputStream;
		private URL mUrl;
		private File mFile;
		private Context mContext;
		String assetName;
		String path;

		public DownloadTask(String url, String path, String assetName,Context context) {
			this.assetName = assetName;
			this.path = path;
			if(context != null){
				mContext = context;
			}
			try {
				mUrl = new URL(url);
				String out = path;
                // The file name is taken from saveFileName, so with savePath as path the target is
                // exactly the file that onPostExecute later unpacks.
                String name = new File(saveFileName).getName();
				mFile = new File(out, name);
				Log.i(TAG, "文件路径:" + url);
				Log.i(TAG,"out=" + out + ", name=" + name + ",mUrl.getFile()=" + mUrl.getFile());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		private int copy(final InputStream input, final OutputStream output)
				 {
			// Both streams are closed even after a read error. The return value is the number of
			// bytes copied, or -1 after a read or write error.
			byte[] buffer = new byte[8 * 1024];
			BufferedInputStream in = new BufferedInputStream(input,
					8 * 1024);
			BufferedOutputStream out = new BufferedOutputStream(output,
					8 * 1024);
			int count = 0, n = 0;
			try {
				while ((n = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, n);
					count += n;
				}
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
				count = -1;
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}
		
		private long download() {

			long total = 0;
			try {
				URLConnection connection = mUrl.openConnection();
				int length = connection.getContentLength();
				// The download is skipped only when a file of exactly the reported length already
				// exists. When the length is unknown (-1), the download always runs.
				if (!mFile.exists() || length != mFile.length()) {
					mOutputStream = new ProgressReportingOutputStream(mFile);
					publishProgress(0, length);
					total = copy(connection.getInputStream(), mOutputStream);
					// A short or failed download is logged and reported as -1, so it is not unpacked.
					if (total < 0 || (total != length && length != -1)) {
						Log.i(TAG, "Download incomplete bytesCopied=" + total
								+ ", length" + length);
						mOutputStream.close();
						return -1;
					}
					mOutputStream.close();
				} else {
					Log.i(TAG, "file " + mFile.getName() + " already exits!!");
					// 0 still counts as success, so onPostExecute unpacks the file already on
					// disk.
					return 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			return total;
		}

		@Override
		protected String doInBackground(Integer... args) {
			// null marks a failure for onPostExecute; the empty string marks success, and its
			// content is not used.
			return download() < 0 ? null : "";
		}

		@Override
		protected void onPostExecute(String value) {
			// Skipped when the download failed, so no stale file is unpacked; the start goes on
			// with the resources already on disk.
			if (value == null) {
				if (mFinishListener != null) {
					mFinishListener.onFinish();
				}
				return;
			}
			// UnZip unpacks into the directory the zip sits in and deletes the zip afterwards.
			UnZip(saveFileName, savePath);
			System.out.println("下载后 解压文件");
		}

		private final class ProgressReportingOutputStream extends
				FileOutputStream {

			public ProgressReportingOutputStream(File file)
					throws FileNotFoundException {
				super(file);
			}

			@Override
			public void write(byte[] buffer, int byteOffset, int byteCount)
					throws IOException {
				super.write(buffer, byteOffset, byteCount);
			}
		}
	}
	
	/**
	 * The listener is called after the last pack has unpacked, or after a failed download.
	 */
	public void setFinishListener(OnZipActionFinishListener mFinishListener) {
		this.mFinishListener = mFinishListener;
	}
	
	/**
	 * The callback carries no result, so the caller cannot tell from it whether the packs were
	 * updated or a download failed.
	 */
	public interface OnZipActionFinishListener {
		public void onFinish();
	}
}
