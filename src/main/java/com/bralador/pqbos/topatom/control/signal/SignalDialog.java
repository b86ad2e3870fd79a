/*
 * Builds a scrolling list of five document slots from the SignalofAtom, each slot with an add
 * button and one row per document, and routes taps to add, open, rename and delete actions. Adding
 * by file, camera or gallery closes the dialog and starts an activity for result with request 10,
 * 13 or 16. A URL is added in place and the dialog is rebuilt. Rename and delete change an item's
 * operation type so that stored documents are marked rather than dropped, and the dialog is
 * rebuilt by dismissing it and showing it again.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.control.SignalofAtom;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

/**
 * 문서관리(Signal) Atom의 문서 목록 다이얼로그.
 * 다섯 문서 칸의 문서를 보여 주고, 칸마다 파일/카메라/앨범/URL 문서를 더하며, 문서를 열거나 제목을 바꾸거나 지운다.
 * 파일·카메라·앨범 결과는 모델 화면의 onActivityResult가 Signal.addItem으로 돌려준다.
 * 바뀐 내용은 문서 저장 때 DocumentManagerAction이 DB에 반영한다.
 */
public class SignalDialog {

	private static final int DOC_COUNT = 5;

	private static final String TEXT_SLOT = "문서 %d";
	private static final String TEXT_ADD = "추가";
	private static final String[] ADD_ITEMS = { "파일", "카메라", "앨범", "URL" };
	private static final String[] ITEM_MENU = { "열기", "제목 변경", "삭제" };
	private static final String MSG_NO_VIEWER = "문서를 열 수 있는 프로그램이 없습니다.";
	private static final String MSG_NOT_LOCAL = "저장된 문서는 이 화면에서 열 수 없습니다.";

	/**
	 * The add actions cast this to Activity to start activities for result, so it must be an
	 * Activity.
	 */
	private Context			m_objActivity;
	private SignalofAtom	m_wndSignal;
	private String			m_strVarName;
	/**
	 * Kept from showDialog so the add, rename and refresh paths can close the list that is
	 * currently shown.
	 */
	private AlertDialogEx	m_objDialog;

	public SignalDialog(Context objActivity, SignalofAtom wndSignal, String strVarName) {
		m_objActivity = objActivity;
		m_wndSignal = wndSignal;
		m_strVarName = strVarName;
	}

	public void showDialog(Context objContext) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(objContext);
		builder.setTitle(m_strVarName);
		builder.setView(createContentView(objContext));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		m_objDialog = builder.show();
	}

	private View createContentView(Context objContext) {
		LinearLayout objLayout = new LinearLayout(objContext);
		objLayout.setOrientation(LinearLayout.VERTICAL);

		for (int nTab = 0; nTab < DOC_COUNT; nTab++) {
			// Final copy of the loop index for the listeners; it is the slot number (0 to 4)
			// passed to every add action.
			final int nDocType = nTab;

			LinearLayout objHeader = new LinearLayout(objContext);
			objHeader.setOrientation(LinearLayout.HORIZONTAL);

			TextView objTitle = new TextView(objContext);
			objTitle.setText(String.format(TEXT_SLOT, nTab + 1));
			objHeader.addView(objTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			Button objAdd = new Button(objContext);
			objAdd.setText(TEXT_ADD);
			objAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showAddMenu(nDocType);
				}
			});
			objHeader.addView(objAdd);
			objLayout.addView(objHeader);

			// Rows are built from the SignalofAtom's list at the moment the dialog is created, so
			// changes appear only after refresh rebuilds the view.
			ArrayList<DocumentDataItem> alItems = m_wndSignal.getItemArray(nTab);
			for (final DocumentDataItem objItem : alItems) {
				TextView objItemView = new TextView(objContext);
				objItemView.setText("  " + objItem.getSubject());
				objItemView.setPadding(20, 10, 0, 10);
				objItemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showItemMenu(objItem);
					}
				});
				objLayout.addView(objItemView);
			}
		}

		ScrollView objScroll = new ScrollView(objContext);
		objScroll.addView(objLayout);
		return objScroll;
	}

	private void dismiss() {
		if (m_objDialog != null)
			m_objDialog.dismiss();
	}

	//////////////////////////////////////////////////
	//	문서 추가
	//////////////////////////////////////////////////
	private void showAddMenu(final int nDocType) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		builder.setItems(ADD_ITEMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:	selectFile(nDocType);		break;
					case 1:	openCamera(nDocType);		break;
					case 2:	openGallery(nDocType);		break;
					case 3:	inputUrl(nDocType);			break;
				}
			}
		});
		builder.show();
	}

	// 파일 선택 결과(요청 10)의 SIGNAL_INFO는 "변수$칸$제목$모드"가 된다.
	private void selectFile(int nDocType) {
		// The list is closed before leaving; the result comes back to the activity, not to this
		// dialog.
		dismiss();
		Intent intent = new Intent(m_objActivity, FileSelectActivity.class);
		intent.putExtra("SELECT_MODE", "FileSelect");
		intent.putExtra("SIGNAL_INFO", m_strVarName + "$" + nDocType);
		((Activity)m_objActivity).startActivityForResult(intent, 10);
	}

	// 카메라(요청 13)와 앨범(요청 16)의 결과는 문서에 남긴 "변수$칸$$모드"로 받는다. 모드 1은 이미지.
	private void openCamera(int nDocType) {
		// Without permission 1, the permission is requested and nothing opens; the user has to
		// choose camera again once it is granted.
		if (!PermissionLib.CheckPermission(1, m_objActivity)) {
			PermissionLib.GetPermission(1, m_objActivity);
			return;
		}

		dismiss();
		// The slot is recorded on the SignalofAtom before leaving, because the camera and gallery
		// intents carry no slot of their own.
		m_wndSignal.setAddEventInfo(nDocType, 1);
		Intent intent = new Intent(m_objActivity, CameraActivity.class);
		((Activity)m_objActivity).startActivityForResult(intent, 13);
	}

	private void openGallery(int nDocType) {
		dismiss();
		m_wndSignal.setAddEventInfo(nDocType, 1);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity)m_objActivity).startActivityForResult(intent, 16);
	}

	private void inputUrl(final int nDocType) {
		final EditText objEdit = new EditText(m_objActivity);
		objEdit.setSingleLine(true);
		objEdit.setText("http://");

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		builder.setTitle(ADD_ITEMS[3]);
		builder.setView(objEdit);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				String strUrl = objEdit.getText().toString().trim();
				// A blank or whitespace-only entry adds nothing; otherwise the URL serves as both
				// the subject and the address.
				if (!StringLib.isEmpty(strUrl)) {
					m_wndSignal.addUrl(strUrl, strUrl, nDocType);
					refresh();
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Closes the current list and builds a new one from the SignalofAtom's current lists.
	 */
	private void refresh() {
		dismiss();
		showDialog(m_objActivity);
	}

	//////////////////////////////////////////////////
	//	문서 열기/제목 변경/삭제
	//////////////////////////////////////////////////
	private void showItemMenu(final DocumentDataItem objItem) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		builder.setTitle(objItem.getSubject());
		builder.setItems(ITEM_MENU, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:	openItem(objItem);		break;
					case 1:	renameItem(objItem);	break;
					case 2:	deleteItem(objItem);	break;
				}
			}
		});
		builder.show();
	}

	private void openItem(DocumentDataItem objItem) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// A web URL is tried first, then a local file path; an item with neither shows a toast and
		// stops.
		if (!StringLib.isEmpty(objItem.getWebUrl())) {
			intent.setData(Uri.parse(objItem.getWebUrl()));
		} else if (!StringLib.isEmpty(objItem.getFilePath())) {
			File objFile = new File(objItem.getFilePath());
			String strName = objFile.getName();
			String strMime = new MimeOpener().getMimeType(strName.substring(strName.lastIndexOf('.') + 1));
			// A file is handed to the viewer through the app's FileProvider, as IntentManager does.
			intent.setDataAndType(FileProvider.getUriForFile(m_objActivity, m_objActivity.getPackageName() + ".fileprovider", objFile), (strMime != null) ? strMime : "*/*");
			// The viewer needs this read grant to open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			Toast.makeText(m_objActivity, MSG_NOT_LOCAL, Toast.LENGTH_SHORT).show();
			return;
		}

		// When no app can handle the intent, a toast is shown instead of letting the exception
		// escape.
		try {
			m_objActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(m_objActivity, MSG_NO_VIEWER, Toast.LENGTH_SHORT).show();
		}
	}

	// 저장된 문서는 수정(2)으로 바꾼다. 제목 입력창의 확인이 이 다이얼로그를 다시 연다.
	private void renameItem(DocumentDataItem objItem) {
		// Only an unchanged item is switched; an item already marked as an insert stays an insert.
		if (DocumentDataItem.OPERATION_NO == objItem.getOperationType())
			objItem.setOperationType(DocumentDataItem.OPERATION_UPDATE);

		dismiss();
		m_wndSignal.setSubjectDialog(objItem);
	}

	// 저장된 문서만 삭제(3)로 남기고, 아직 저장되지 않은 문서는 목록에서 뺀다.
	private void deleteItem(DocumentDataItem objItem) {
		// The item leaves its slot list in every case; getDocType selects which of the five lists
		// it belongs to.
		m_wndSignal.getItemArray(objItem.getDocType()).remove(objItem);

		// An item still marked insert has never been stored, so removing it from the list is
		// enough; any other item goes to the delete list for the save step.
		if (DocumentDataItem.OPERATION_INSERT != objItem.getOperationType()) {
			objItem.setOperationType(DocumentDataItem.OPERATION_DELETE);
			m_wndSignal.getDeleteItems().add(objItem);
		}

		refresh();
	}
}
