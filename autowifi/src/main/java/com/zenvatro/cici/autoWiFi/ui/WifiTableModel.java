/*
 * Presents a List of WiFiConf to a JTable as three read-only columns: id, name and used flag, with
 * headers read through TxtUtil keys. The list is held by reference and replaced through setDatas,
 * which fires a full data change. upList and downList reorder by swapping the id values of
 * neighbouring entries, leaving list positions unchanged and firing no event.
 */
package com.zenvatro.cici.autoWiFi.ui;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.util.TxtUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WifiTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 4862606829983206315L;

	public WifiTableModel(List<WiFiConf> datas) {
		// Field initializers run before this body, so the empty ArrayList declared below is always
		// replaced by the caller's list.
		this.datas = datas;
	}

	public List<WiFiConf> getDatas() {
		return datas;
	}

	private String[] columnNames = { TxtUtil.getMessageByKey("table.id"), TxtUtil.getMessageByKey("table.name"), TxtUtil.getMessageByKey("table.status") };
	private List<WiFiConf> datas = new ArrayList<WiFiConf>();

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	// 获取表列名称，其中col是从0开始的列的索引序号。
	public String getColumnName(int col) {
		return this.columnNames[col];
	}

	@Override
	public int getRowCount() {
		return this.datas.size();
	}

	// 获取列类型，其中c是从0开始的列的索引序号。
	public Class<?> getColumnClass(int c) {
		// The column class comes from row 0's runtime value, so the renderer follows whatever
		// types WiFiConf's getters return.
		return getValueAt(0, c).getClass();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows at or beyond the list size and column indexes other than 0 to 2 yield null.
		if (rowIndex < this.datas.size()) {
			switch (columnIndex) {
				case 0: // 编号
					return this.datas.get(rowIndex).getId();
				case 1: // 名称
					return this.datas.get(rowIndex).getName();
				case 2: // 是否使用
					return this.datas.get(rowIndex).isUsed();
				default:
					break;
			}
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex < this.datas.size()) {
			switch (columnIndex) {
				case 0:
					// Casts throw ClassCastException on a value of the wrong type; column 1 uses
					// concatenation instead, so null is stored as the text "null".
					this.datas.get(rowIndex).setId((Integer) aValue);
					break;
				case 1:
					this.datas.get(rowIndex).setName("" + aValue);
					break;
				case 2:
					this.datas.get(rowIndex).setUsed((Boolean) aValue);
					break;
				default:
					break;
			}
		}
		// 通知监听器数据单元数据已经改变
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	// 所有单元格均不可编辑
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Since no cell is editable, JTable editing never reaches setValueAt; only code calls it.
		return false;
	}

	// 设置数据
	public void setDatas(List<WiFiConf> datas) {
		this.datas = datas;
		fireTableDataChanged();
	}

	// 获取列表中的每一项对象
	public WiFiConf getWifiConf(int index) {
		return this.datas.get(index);
	}

	// 上移 - 次序
	public void upList(int index) {
		// Index 0 is a no-op; e.g. ids 5 and 7 at positions 2 and 3, upList(3) leaves position 2
		// with id 7 and position 3 with id 5.
		if (index != 0) {
			WiFiConf wfc1 = this.datas.get(index - 1);
			WiFiConf wfc2 = this.datas.get(index);

			int id = wfc1.getId();
			wfc1.setId(wfc2.getId());
			wfc2.setId(id);
		}
	}

	// 下移 + 次序
	public void downList(int index) {
		// The last index is a no-op; otherwise the id of this entry and the next one are exchanged
		// the same way as in upList.
		if (index != (this.datas.size() - 1)) {
			WiFiConf wfc1 = this.datas.get(index);
			WiFiConf wfc2 = this.datas.get(index + 1);

			int id = wfc1.getId();
			wfc1.setId(wfc2.getId());
			wfc2.setId(id);
		}
	}
}
