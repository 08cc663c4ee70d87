/*
 * Writes the nested menu model into four SQLite tables and reads it back, linking rows through ids
 * derived from loop counters rather than stored foreign keys. writeSpravochnik walks each menu,
 * its food groups, and either the group's bar menus or its plain items. A menu's position becomes
 * its groupfoodtable _id, a group's running position becomes its item key, and bar rows use keys
 * shifted by 5000. getSpravocnik reverses this arithmetic, which lines up when the tables were
 * emptied and their counters reset before writing, as DBHelper.addMenuSourceInTable does. Both
 * methods close the database they receive.
 */
package ua.renlalix.suncitynew.dbm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;

public class NewDBHelper {

	/**
	 * startId is the menu's position in the list. subStartId counts groups across all menus and is
	 * not reset per menu. Example: menus M0 {A, B} and M1 {C} give groupfoodtable ids 0 and 1,
	 * groupmenutable ids 1, 2, 3 for A, B, C, and C's items get id_menu 1 and id_food 2.
	 */
	public static void writeSpravochnik(List<GroupMenuModel> models, SQLiteDatabase db) {
		int startId=0;
		int subStartId=0;
		// Reset on each call, so bar item keys start at 5000 for every full write.
		kastil=5000;
		try {
			for (GroupMenuModel menuModel : models) {

				writeMenu(menuModel, startId, db);
				for (GroupFoodModel foodModels : menuModel.getGroupFoodModels()) {
					writeFood(foodModels, startId, db);
					// A group that has bar menus stores them in bar_menu_table, and its plain food
					// items are not written.
					if(foodModels.getBarMenusModels().size()>0){
						writeBarMenuModel(foodModels.getBarMenusModels(), subStartId, db);
					}else
					for (IFoodItem foodModel : foodModels.getFoodItems()) {
						writeItem(foodModel, subStartId, startId, db);
					}
					// Advanced for every group, bar or not, so it stays equal to the group's
					// groupmenutable _id minus 1.
					subStartId++;
				}
				startId++;
			}
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
			}
		}
	}
	// bar items are stored with ids shifted by 5000; counted again from 5000 at each write
	private static int kastil=5000;
	/**
	 * Writes one bar_menu_table row per bar menu, pointing at group row subStartId+1, then writes
	 * that menu's items. Both kastil and the bar table's _id advance once per bar menu across the
	 * whole write, so kastil equals the row's _id + 4999. Example: the first bar menu of the group
	 * at subStartId 2 gets bar _id 1 and id_group_food 3, and its items get id_food 5000 and
	 * id_menu 5002.
	 */
	private static void writeBarMenuModel(ArrayList<BarMenuModel> barmenulist, int subStartId, SQLiteDatabase db) {

		for(int i = 0;i<barmenulist.size();i++){
			BarMenuModel barMenuModel = barmenulist.get(i);
			try {
				StringBuilder insertString = new StringBuilder();
				insertString.append("INSERT INTO bar_menu_table");
				insertString.append(" (");
				insertString.append("name, image ,id_group_food");
				insertString.append(") values (");
				insertString.append("?, ");
				insertString.append("?,");
				insertString.append(subStartId+1);
				insertString.append(");");
				SQLiteStatement insertStmt = db.compileStatement(insertString.toString());
				insertStmt.bindString(1, String.valueOf(barMenuModel.getName()));
				insertStmt.bindString(2, String.valueOf(barMenuModel.getImage()));
				insertStmt.executeInsert();
				insertStmt.close();
				for(int ii=0;ii<barMenuModel.getBarItems().size();ii++){
					IFoodItem barItem = barMenuModel.getBarItems().get(ii);
					// Argument order follows writeItem(item, subStartId, startId), so kastil lands
					// in id_food and subStartId+5000 lands in id_menu.
					writeItem(barItem,kastil,subStartId+5000,db);
				}
				// Sits inside the try, so it is skipped whenever anything above it throws.
				kastil++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads every menu row, then that menu's groups by id_group_food, then each group's items,
	 * running one query per menu, group and bar menu. centerCursor and lastCursor are used only to
	 * look up column indices, which stay valid for the per-row queries on the same tables.
	 */
	public static List<GroupMenuModel> getSpravocnik(SQLiteDatabase db) {
		try {
			Cursor mainCurs = db.rawQuery("SELECT * FROM groupfoodtable", null);
			final int mainIndexId = mainCurs.getColumnIndex(BaseColumns._ID);
			final int mainIndexType = mainCurs.getColumnIndex("type");
			final int mainIndexName = mainCurs.getColumnIndex("name");
			final int mainImage = mainCurs.getColumnIndex("image");

			Cursor centerCursor = db.rawQuery("SELECT * FROM groupmenutable", null);
			final int centerIndexId = centerCursor.getColumnIndex(BaseColumns._ID);
			final int centerIndexName = centerCursor.getColumnIndex("name");
			final int centerImage = centerCursor.getColumnIndex("image");

			Cursor lastCursor = db.rawQuery("SELECT * FROM ingridientstable", null);
			final int lastId = lastCursor.getColumnIndex("idfood");
			final int lastNameFood = lastCursor.getColumnIndex("name");
			final int lastAmtFood = lastCursor.getColumnIndex("amt");
			final int lastImgUrl = lastCursor.getColumnIndex("imgUrl");
			final int lastWeight = lastCursor.getColumnIndex("weight");
			final int lastInfoFood = lastCursor.getColumnIndex("_info");


			final List<GroupMenuModel> list = new ArrayList<>();
			Cursor groupCursor;
			while (mainCurs.moveToNext()) {
				GroupMenuModel menuModel = new GroupMenuModel();
				// trim removes the leading space that writeMenu adds before the type. valueOf
				// throws IllegalArgumentException for an unknown name, and the finally block still
				// closes db.
				menuModel.setType(GroupMenuModel.Type.valueOf(mainCurs.getString(mainIndexType).trim()));
				menuModel.setName(mainCurs.getString(mainIndexName));
				menuModel.setImage(mainCurs.getString(mainImage));
				int id = mainCurs.getInt(mainIndexId);
				// id is the menu's _id, which writeMenu set to the menu's position.
				groupCursor = db.rawQuery("SELECT * FROM groupmenutable WHERE id_group_food = " + id, null);
				while (groupCursor.moveToNext()) {
					GroupFoodModel foodItemModel = new GroupFoodModel();
					foodItemModel.setName(groupCursor.getString(centerIndexName));
					foodItemModel.setImage(groupCursor.getString(centerImage));
					int groupId = groupCursor.getInt(centerIndexId);

					if(menuModel.getType() == GroupMenuModel.Type.bar){
						Cursor barCursor = db.rawQuery("SELECT * FROM " + DBHelper.BAR_MENU_TABLE + " WHERE id_group_food="+groupId, null);
						while(barCursor.moveToNext()){
							// Column 0 is _id.
							int barId = barCursor.getInt(0);
							BarMenuModel barMenuModel = new BarMenuModel();
							// bar_menu_table shares groupmenutable's column layout, so the center
							// indices point at name and image here.
							barMenuModel.setImage(barCursor.getString(centerImage));
							barMenuModel.setName(barCursor.getString(centerIndexName));
							// Reverses writeBarMenuModel. groupId+4999 equals subStartId+5000
							// because group ids start at 1, and barId+4999 equals the kastil value
							// used when this bar menu was written. Example: groupId 3 and barId 1
							// look up id_menu 5002 and id_food 5000.
							Cursor barItemCursor = db.rawQuery("SELECT * FROM ingridientstable WHERE id_menu = "+ String.valueOf(groupId+4999) + " AND id_food="+String.valueOf(barId+4999), null);
							while (barItemCursor.moveToNext()) {
								FoodModel foodModels = new FoodModel();
								foodModels.setAmt(barItemCursor.getString(lastAmtFood));
								foodModels.setNameFood(barItemCursor.getString(lastNameFood));
								// imgId is not read from the row; each item gets 0, the same
								// constant writeItem stores.
								foodModels.setImgId(0);
								foodModels.setUrlImag(barItemCursor.getString(lastImgUrl));
								foodModels.setId(barItemCursor.getString(lastId));
								foodModels.setWeight(barItemCursor.getString(lastWeight));
								foodModels.setInfo(barItemCursor.getString(lastInfoFood));
								barMenuModel.getBarItems().add(foodModels);
							}
							barItemCursor.close();
							foodItemModel.getBarMenusModels().add(barMenuModel);

						}
						barCursor.close();
					}

					// Plain items are found by menu position and groupId-1, the group counter used
					// at write time. For a bar group this matches nothing unless a menu _id
					// reaches 5000, because its items carry id_menu values of 5000 and up.
					Cursor itemCursor = db.rawQuery("SELECT * FROM ingridientstable WHERE id_menu = " + mainCurs.getInt(mainIndexId)
							+" AND id_food = " + (groupId-1), null);
					while (itemCursor.moveToNext()) {
						FoodModel foodModels = new FoodModel();
						foodModels.setAmt(itemCursor.getString(lastAmtFood));
						foodModels.setNameFood(itemCursor.getString(lastNameFood));
						foodModels.setImgId(0);
						foodModels.setUrlImag(itemCursor.getString(lastImgUrl));
						foodModels.setId(itemCursor.getString(lastId));
						foodModels.setWeight(itemCursor.getString(lastWeight));
						foodModels.setInfo(itemCursor.getString(lastInfoFood));
						foodItemModel.getFoodItems().add(foodModels);
					}
					itemCursor.close();

					menuModel.getGroupFoodModels().add(foodItemModel);
				}
				groupCursor.close();
				list.add(menuModel);
			}
			mainCurs.close();
			centerCursor.close();
			lastCursor.close();
			return list;
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * The menu _id is written explicitly as startId (0, 1, 2 and so on), so groupfoodtable ids
	 * follow list order instead of SQLite's numbering.
	 */
	private static void writeMenu(GroupMenuModel menuModel, int startId, SQLiteDatabase db) {
		try {
			StringBuilder insertString = new StringBuilder();
			insertString.append("INSERT INTO groupfoodtable");
			insertString.append(" (");
			insertString.append(BaseColumns._ID + ", type, name, image");

			insertString.append(") values (");
			insertString.append(startId).append(",");
			insertString.append("?, ");
			insertString.append("?,");
			insertString.append("?);");

			SQLiteStatement insertStmt = db.compileStatement(insertString.toString());
			insertStmt.bindString(1, " " + menuModel.getType());
			// String.valueOf stores a null name or image as the text "null".
			insertStmt.bindString(2, String.valueOf(menuModel.getName()));
			insertStmt.bindString(3, String.valueOf(menuModel.getImage()));
			insertStmt.executeInsert();
			insertStmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links the group to its menu through id_group_food = startId; the group's own _id comes from
	 * AUTOINCREMENT.
	 */
	private static void writeFood(GroupFoodModel foodModels, int startId, SQLiteDatabase db) {
		try {
			StringBuilder insertString = new StringBuilder();
			insertString.append("INSERT INTO groupmenutable");
			insertString.append(" (");
			insertString.append("name, image ,id_group_food");
			insertString.append(") values (");
			insertString.append("?, ");
			insertString.append("?,");
			insertString.append(startId);
			insertString.append(");");
			SQLiteStatement insertStmt = db.compileStatement(insertString.toString());
			insertStmt.bindString(1, String.valueOf(foodModels.getName()));
			insertStmt.bindString(2, String.valueOf(foodModels.getImage()));
			insertStmt.executeInsert();
			insertStmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * startId goes into id_menu and subStartId into id_food. Plain items pass the menu position
	 * and the group counter; bar items pass subStartId+5000 and kastil. Any exception, such as
	 * from a null name or weight, is printed and that row is skipped.
	 */
	private static void writeItem(IFoodItem foodModels, int subStartId, int startId, SQLiteDatabase db) {
		try {
			StringBuilder insertString = new StringBuilder();
			insertString.append("INSERT INTO ingridientstable");
			insertString.append(" (");
			insertString.append("name, "
					+ "amt, "
					+ "_info, "
					+ "imgId, "
					+ "imgUrl, "
					+ "idfood, "
					+ "weight, "
					+ "id_menu, "
					+ "id_food");
			insertString.append(") values (");
			insertString.append("?, ");
			insertString.append("?, ");
			insertString.append("?, ");
			// imgId is fixed at 0 in the SQL text, so positional parameters 4 to 6 map to imgUrl,
			// idfood and weight.
			insertString.append(0).append(", ");
			insertString.append("?, ");
			insertString.append("?, ");
			insertString.append("?, ");
			insertString.append(startId).append(", ");
			insertString.append(subStartId);
			insertString.append(");");
			SQLiteStatement insertStmt = db.compileStatement(insertString.toString());
			// Double quotes are removed from the name before it is stored.
			insertStmt.bindString(1, foodModels.getName().replace("\"", ""));
			bindValue(insertStmt, 2, foodModels.getAmt());
			insertStmt.bindString(3, String.valueOf(foodModels.getInfo()));
			insertStmt.bindString(4, String.valueOf(foodModels.getUrlImg()));
			bindValue(insertStmt, 5, foodModels.getId());
			// An empty weight stays empty; otherwise each "&empty" is removed, so "300&empty" is
			// stored as "300".
			insertStmt.bindString(6, foodModels.getWeight().length() > 0 ? foodModels.getWeight().replace("&empty", "") : "");
			insertStmt.executeInsert();
			insertStmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds SQL NULL for a null value instead of the text "null" that String.valueOf would
	 * produce.
	 */
	private static void bindValue(SQLiteStatement stmt, int index, Object value) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, String.valueOf(value));
		}
	}
}
