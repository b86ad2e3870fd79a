/*
 * Shows a browsable list of the files under the app's deploy folder and opens or deletes them on
 * tap or long press. The inner FileAdapter holds the current folder and rescans it from disk each
 * time it is notified, so resuming, entering a folder, going up and deleting all refresh through
 * notifyDataSetChanged. Back presses from the hosting MenuFileActivity are routed here and climb
 * one folder at a time, stopping at the deploy folder. Model files (.QPG, .QPM) and e-book files
 * (.QEB) are launched into MapModelActivity through the shared EnvironmentInfo, and .APK files are
 * handed to the system.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppFileManagerFragment extends Fragment implements
		MenuFileActivity.OnBackButtonClickListener {
	private static final int VIEW_STATE = 10;
	/**
	 * Browsing root; setParentFileAdapter stops climbing here.
	 */
	private final File rootDir = new File(FileLib.getDeployPath());
	private ListView m_lv_fileList;
	private FileAdapter m_fileAdapter;

	private EnvironmentInfo m_objEnvironmentInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MenuFileActivity) getActivity()).changeNaviBarState(VIEW_STATE);
		((MenuFileActivity) getActivity()).setOnBackButtonClickLinstener(this);

		View fileManagerFragment = inflater.inflate(
				R.layout.fragment_config_app_file_manager, container, false);

		ImageButton imgBtnBack = (ImageButton) fileManagerFragment
				.findViewById(R.id.btn_titlebar_back);
		((MenuFileActivity) getActivity()).initBackBtn(imgBtnBack);

		// The row click handlers write to this object, and it is set before the adapter is
		// created.
		m_objEnvironmentInfo = ((MenuFileActivity) getActivity())
				.getEnvironmentInfo(); 
		
		m_lv_fileList = (ListView) fileManagerFragment
				.findViewById(R.id.lv_file_list);

		m_fileAdapter = new FileAdapter();
		m_lv_fileList.setAdapter(m_fileAdapter);
		m_lv_fileList.setCacheColorHint(0xFFFFFFFF);
		return fileManagerFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// resume할때 마다 갱신해줌.
		m_fileAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onBackPressed() {
		// 상위 폴더로 이동한다. 루트라면 false를 반환.
		return m_fileAdapter.setParentFileAdapter();
	}

	class FileAdapter extends BaseAdapter {
		/**
		 * Starts at the root; setFileList may replace it with the nearest folder that still
		 * exists.
		 */
		private File m_objCurrentDir = rootDir;

		private ArrayList<File> m_alFileList;

		public FileAdapter() {
			setFileList(m_objCurrentDir);
		}

		@Override
		public void notifyDataSetChanged() {
			// Rescanning before the base call means every notification, not only a navigation,
			// re-reads the folder from disk.
			setFileList(m_objCurrentDir);
			super.notifyDataSetChanged();
		}

		public void setFileList(File dir) {
			// Climbs to the nearest folder that still exists: if the current folder a/b was
			// removed outside the app, the list falls back to a, or to the root if a is gone too.
			while (true) {
				if (dir.exists()) {
					break;
				} else {
					// If the root itself is missing it is created; if that fails, the list
					// stays empty at the root.
					if (dir.equals(rootDir)) {
						if (!rootDir.mkdirs()) {
							m_objCurrentDir = rootDir;
							m_alFileList = new ArrayList<File>();
							return;
						} else {
							// 디렉토리 생성됨.
							break;
						}
					} else {
						dir = dir.getParentFile();
					}
				}
			}

			// 해당 디렉토리에 대한 폴더상태정보
			m_objCurrentDir = dir;
			// 해당 디렉토리의 폴더 경로 리스트
			m_alFileList = getSortedFileList(dir);
		}

		// 파일 목록을 구한뒤 폴더가 위에오도록 하여 최종 파일 목록을 반환.
		private ArrayList<File> getSortedFileList(File dir) {
			ArrayList<File> fileList = new ArrayList<File>();
			// listFiles() returns null for a folder that cannot be read, which leaves the list
			// empty.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					fileList.add(f);
				}
			}
			// Folders sort before files, and names within each group compare ignoring case, so
			// folder c, folder A and file b.txt list as A, c, b.txt.
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					if (f1.isDirectory() && !f2.isDirectory()) {
						return -1;
					} else if (!f1.isDirectory() && f2.isDirectory()) {
						return 1;
					} else {
						return f1.getName().compareToIgnoreCase(f2.getName());
					}
				}
			});
			return fileList;
		}

		public boolean setParentFileAdapter() {
			// At the root it returns false and changes nothing, leaving the back press to the
			// activity; otherwise it moves up one level and rescans.
			if (m_objCurrentDir.equals(rootDir)) {
				return false;
			} else {
				m_objCurrentDir = m_objCurrentDir.getParentFile();
				notifyDataSetChanged();
				return true;
			}
		}

		@Override
		public int getCount() {
			return m_alFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_alFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are only positions and change whenever a rescan reorders the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = parent.getContext();

			ImageView iv_fileIcon;
			TextView tv_fileName, tv_fileDate;
			// Rows are recycled: a new row stores its three child views in a FileHolder tag, and a
			// reused row reads them back instead of searching again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_config_app_file_manager_file, parent,
						false);

				iv_fileIcon = (ImageView) convertView
						.findViewById(R.id.iv_file_icon);
				tv_fileName = (TextView) convertView
						.findViewById(R.id.tv_file_name);
				tv_fileDate = (TextView) convertView
						.findViewById(R.id.tv_file_date);

				FileHolder holder = new FileHolder(iv_fileIcon, tv_fileName,
						tv_fileDate);
				convertView.setTag(holder);
			} else {
				FileHolder holder = (FileHolder) convertView.getTag();
				iv_fileIcon = holder.m_ivFileIcon;
				tv_fileName = holder.m_tvFileName;
				tv_fileDate = holder.m_tvFileDate;
			}

			final File file = (File) getItem(position);
			iv_fileIcon
					.setImageResource(file.isDirectory() ? R.drawable.ic_config_icon_dir
							: R.drawable.ic_config_icon_file);

			final String strFileName = file.getName();
			tv_fileName.setText(strFileName);

			// Folders and the four extensions the click handler can open get the
			// btn_text_black_blue colors; every other file gets btn_text_config_item.
			if (file.isDirectory()) {
				tv_fileName.setTextColor(tv_fileName.getResources()
						.getColorStateList(R.drawable.btn_text_black_blue));
			} else {
				// Upper-casing first makes the extension test case-insensitive, so map.qpg matches
				// .QPG.
				String strFileName2 = file.getName().toUpperCase(
						Locale.getDefault());
				if (strFileName2.endsWith(".QPG")
						|| strFileName2.endsWith(".QPM")
						|| strFileName2.endsWith(".QEB")
						|| strFileName2.endsWith(".APK")) {
					tv_fileName.setTextColor(tv_fileName.getResources()
							.getColorStateList(R.drawable.btn_text_black_blue));
				} else {
					tv_fileName
							.setTextColor(tv_fileName
									.getResources()
									.getColorStateList(
											R.drawable.btn_text_config_item));
				}
			}

			// Twelve-hour time with the locale's AM/PM marker; a new formatter is built for each
			// row.
			tv_fileDate.setText(new SimpleDateFormat("yy/MM/dd a hh:mm",
					Locale.getDefault()).format(file.lastModified()));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (file.isDirectory()) {
						// The folder's path is built from the current folder, then the refresh
						// rescans it.
						m_objCurrentDir = new File(m_objCurrentDir,
								file.getName());
						notifyDataSetChanged();
					} else {
						String strFileName2 = strFileName.toUpperCase(Locale
								.getDefault());
						// 모델 파일 실행.
						if (strFileName2.endsWith(".QPG")
								|| strFileName2.endsWith(".QPM")) {
							Toast.makeText(getActivity(),
									String.format("\"%s\"를 실행합니다.", file.getName()),
									Toast.LENGTH_SHORT).show();

							// The shared environment and the static EngineWaitDialog flag are both
							// set to false, keeping them in step for a model launch.
							m_objEnvironmentInfo.setEbook(false);
							EngineWaitDialog.m_bIsEbook = false;
							openActivity(file.getPath(), context);
						}
						// 전자책 파일 실행.
						else if (strFileName2.endsWith(".QEB")) {
							Toast.makeText(getActivity(),
									String.format("\"%s\"를 실행합니다.", file.getName()),
									Toast.LENGTH_SHORT).show();

							// E-books set the same two flags to true and switch the display mode
							// to 1 before loading.
							m_objEnvironmentInfo.setEbook(true);
							EngineWaitDialog.m_bIsEbook = true;
							m_objEnvironmentInfo
									.setDispalyMode(1);
							openEbook(file.getPath(), context);
						}
						// apk파일 실행.
						else if (strFileName2.endsWith(".APK")) {
							Toast.makeText(getActivity(),
									String.format("\"%s\"를 실행합니다.", file.getName()),
									Toast.LENGTH_SHORT).show();
							// A view intent with the package-archive MIME type lets the system
							// pick the app that handles the file.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(),
									"실행할 수 없는 파일입니다.", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String strDeleteFileMsg = file.isDirectory() ? String
							.format("%s 폴더를 삭제하시겠습니까?", file.getName()) : String
							.format("%s 파일을 삭제하시겠습니까?", file.getName());

					// Deletion runs only after the user confirms, and the list refreshes only if
					// the file is really gone afterward, so a failed delete leaves the row in
					// place.
					new LauncherDialogBuilder(getActivity())
							.showMessageDialog(
									getText(R.string.msg_imageviewactivity_7),
									strDeleteFileMsg,
									new LauncherDialogBuilder.LauncherDialogBasicListener() {
										@Override
										public void onClickPositiveButton() {
											FileLib.deleteFile(file);
											if (!file.exists()) {
												notifyDataSetChanged();
											}
										}
									}, null);
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
			return convertView;
		}

		private class FileHolder {
			final ImageView m_ivFileIcon;
			final TextView m_tvFileName;
			final TextView m_tvFileDate;

			public FileHolder(ImageView iv_fileIcon, TextView tvFileName,
					TextView tvFileDate) {
				this.m_ivFileIcon = iv_fileIcon;
				this.m_tvFileName = tvFileName;
				this.m_tvFileDate = tvFileDate;
			}
		}
	}

	private void openActivity(String strPath, Context context) {
		int nMode = m_objEnvironmentInfo.getMapType();
		Intent intent = null;
		intent = new Intent(context, MapModelActivity.class);
		// CLEAR_TOP closes any activities above an existing MapModelActivity in the task before it
		// receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		intent.putExtra("_BKMODELNAME", strPath);
		startActivity(intent);
	}

	private void openEbook(String strPath, Context context) {
		// 전자책 모델을 불러온 뒤 첫 페이지를 연다.
		DMTFrame dmtFrame = new DMTFrame(m_objEnvironmentInfo);
		
		dmtFrame.OnLoadEBookModel(strPath);
		
		EbookInfo.s_nPage = 1;
		// 페이지를 넘길 때 전자책 이름으로 다음 페이지를 찾는다 (LauncherApplication.getMyDoc 의 .QEB 처리와 같이)
		m_objEnvironmentInfo.setstrQPMname(strPath.substring(strPath.lastIndexOf("/") + 1));
		
		// The .QEB file itself is not passed on; after the page counter is reset to 1 and the
		// model name is cut to the part after the last slash (/x/book.QEB becomes book.QEB), the
		// e-book's first page is launched as a model.
		openActivity(dmtFrame.getFirstPageName(), context);
	}
}
