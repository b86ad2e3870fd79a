/*
 * Loads the membership stores for one list type and lets the user pick one from a dialog,
 * reporting the outcome through DialogListener. show() runs a StoreDbThread: its searching step
 * fills m_alMemberShipStoreList from the server table, and its success step either reports an
 * empty list or builds the dialog. The list adapter and the item-click handler both read that same
 * list, so it must be filled before the dialog appears. A successful search ends in one of three
 * reports: a store choice, a cancel when the dialog is dismissed, or an empty-list notice.
 */
package com.bralador.pqandroid.fragment.membership;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.StoreDbThread;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.util.ArrayList;

public class MembershipListDialog
{
	private MenuFileActivity m_mainActivity;

	/**
	 * One of the MEMBERSHIP_TYPE_* values, and it picks both the list code sent to the server and
	 * the dialog title. Any other value sends no request, which leaves the list empty and ends in
	 * listIsEmpty.
	 */
	private int m_nDialogType_cur;

	private DialogListener m_listener;

	/**
	 * Rows from searchMembershipMarket are appended here, and nothing in this class clears the
	 * list. The adapter shows it in order, so a position in the dialog is also an index into this
	 * list.
	 */
	private ArrayList<MembershipStore> m_alMemberShipStoreList = new ArrayList<MembershipStore>();
	
	/**
	 * Set by an item click before the dialog closes, so the dismiss handler can tell a selection
	 * from a cancel.
	 */
	private boolean m_bItemIsSelected = false;

	public static final int MEMBERSHIP_TYPE_GENERAL = 1;

	public static final int MEMBERSHIP_TYPE_JOIN = 2;

	public static final int MEMBERSHIP_TYPE_OPEN = 3;

	public MembershipListDialog(MenuFileActivity menufileActivity, int dialogType, DialogListener listener)
	{
		m_mainActivity = menufileActivity;
		m_nDialogType_cur = dialogType;
		m_listener = listener;
	}

	public void show()
	{
		getMembershipStoreData();
	}

	/**
	 * actionSearching fills the list, and actionSearchingSuccess then chooses between the empty
	 * notice and the dialog by checking that same list.
	 */
	private void getMembershipStoreData()
	{
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener()
		{

			@Override
			public void actionSearching() throws Exception
			{
				searchMembershipMarket();
			}

			@Override
			public void actionSearchingSuccess()
			{
				if (m_alMemberShipStoreList.isEmpty())
					m_listener.listIsEmpty();
				else
					showMembershipStoreListDialog();

			}

			// When the search throws, m_listener gets no report and no dialog appears.
			@Override
			public void actionCatchException()
			{

			}
		};
		new StoreDbThread(m_mainActivity, listener).run();
	}

	private void searchMembershipMarket()
	{
		EnvironmentInfo envInfo = m_mainActivity.getEnvironmentInfo();
		StoreAction storeAction = new StoreAction(envInfo);
		String strStoreId = envInfo.getStoreId();
		JBinDataTable dtResult = null;
		// Each dialog type sends its own value as the list code. For example, MEMBERSHIP_TYPE_JOIN
		// (2) asks getMembershipStoreList for list 2.
		switch (m_nDialogType_cur)
		{
		case MEMBERSHIP_TYPE_GENERAL:
			dtResult = storeAction.getMembershipStoreList(strStoreId, 1);
			break;
		case MEMBERSHIP_TYPE_JOIN:
			dtResult = storeAction.getMembershipStoreList(strStoreId, 2);
			break;
		case MEMBERSHIP_TYPE_OPEN:
			dtResult = storeAction.getMembershipStoreList(strStoreId, 3);
			break;
		}
		if (dtResult != null)
		{
			// Each row must hold at least seven String columns, which are read in order 0 to 6
			// into the MembershipStore constructor. A null table adds nothing.
			for (int i = 0; i < dtResult.rowCount; i++)
			{
				MembershipStore memberShipStore = new MembershipStore(
						(String)dtResult.rowData[i][0], (String)dtResult.rowData[i][1], (String)dtResult.rowData[i][2],
						(String)dtResult.rowData[i][3], (String)dtResult.rowData[i][4], (String)dtResult.rowData[i][5],
						(String)dtResult.rowData[i][6]);
				m_alMemberShipStoreList.add(memberShipStore);
			}
		}
	}

	private void showMembershipStoreListDialog()
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_mainActivity);

		LayoutInflater lInflater = LayoutInflater.from(LauncherApplication.getInstance().getApplicationContext());

		View listviewLayout = lInflater.inflate(R.layout.launcher_dialog_membership_list, null);

		ListView listView = (ListView)listviewLayout.findViewById(R.id.tv_lib_text);
		listView.setCacheColorHint(android.graphics.Color.WHITE);

		StoreInfoListAdapter m_adapter = new StoreInfoListAdapter();
		listView.setAdapter(m_adapter);
		
		// The builder is copied into a final local so the anonymous click handler can capture it
		// and close the dialog.
		final AlertDialogEx.Builder clonebuilder = builder;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes m_alMemberShipStoreList directly because the adapter
				// exposes that list in order. The listener runs before the flag is set and before
				// the dialog is closed.
				m_listener.onMembershipStoreClick(m_alMemberShipStoreList.get(position));
				// This flag must be true before close() dismisses the dialog, or the dismiss
				// handler below would also report a cancel.
				m_bItemIsSelected = true;
				clonebuilder.close();
			}
		});
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		String title = "";
		switch (m_nDialogType_cur)
		{
		case MEMBERSHIP_TYPE_GENERAL:
			title = "멤버쉽 스토어";
			break;
		case MEMBERSHIP_TYPE_JOIN:
			title = "멤버쉽 가입스토어";
			break;
		case MEMBERSHIP_TYPE_OPEN:
			title = "멤버쉽 개설스토어";
			break;
		}
		builder.setTitle(title);
		builder.setView(listviewLayout);
		AlertDialogEx dialog = builder.show();
		// A dismissal after an item click is silent. Any other dismissal reports onDialogCancel.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(!m_bItemIsSelected)
					m_listener.onDialogCancel();
			}
		});

	}

	/**
	 * Serves m_alMemberShipStoreList to the ListView, uses each item's position as its id, and
	 * shows only the market name.
	 */
	class StoreInfoListAdapter extends BaseAdapter
	{
		MembershipStoreNameHolder holder;

		@Override
		public int getCount()
		{
			return m_alMemberShipStoreList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_alMemberShipStoreList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView tvStoreName;

			// New rows are inflated once and carry their holder in the view tag. Recycled rows
			// take the TextView back from that tag instead of searching the layout again.
			if (convertView == null)
			{
				LayoutInflater inflater =
						(LayoutInflater)m_mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.launcher_item_membership_store_dialog, parent, false);
				tvStoreName = (TextView)convertView.findViewById(R.id.tv_membership_store);

				holder = new MembershipStoreNameHolder(tvStoreName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (MembershipStoreNameHolder)convertView.getTag();
				tvStoreName = holder.m_tvStoreName;
			}

			MembershipStore storeInfo = m_alMemberShipStoreList.get(position);
			tvStoreName.setText(storeInfo.getMarketName());
			return convertView;
		}

		private class MembershipStoreNameHolder
		{
			final TextView m_tvStoreName;

			public MembershipStoreNameHolder(TextView tvStoreName)
			{
				this.m_tvStoreName = tvStoreName;
			}
		}
	}

	public interface DialogListener
	{
		void onMembershipStoreClick(MembershipStore storeInfo);

		void onDialogCancel();

		void listIsEmpty();
	}

}
