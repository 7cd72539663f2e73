package unnamed;

import java.io.Serializable;

/** A table's id and bet. */
public final class TableInfo implements Serializable {
	public final int id, betMoney;

	public TableInfo(int id, int betMoney) {
		this.id = id;
		this.betMoney = betMoney;
	}
}
