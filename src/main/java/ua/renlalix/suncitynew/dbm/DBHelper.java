/*
 * Keeps the app's menu catalogue and saved delivery profiles in the SQLite file pizzas.db. Menu
 * data passes through NewDBHelper. addMenuSourceInTable first empties the four menu tables and
 * resets their AUTOINCREMENT counters, so the row ids NewDBHelper derives from its loop counters
 * match the ids SQLite assigns. getSpravochnik rebuilds the model tree from those same rows.
 * Profiles in the users table are keyed by profile name: writeUser updates or inserts, getUsers
 * lists every row, and removeUser deletes by that name.
 */
package ua.renlalix.suncitynew.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Public so NewDBHelper can name the bar table in its read query.
	 */
	public static final String BAR_MENU_TABLE = "bar_menu_table";
	private static final String DATABASE_NAME = "pizzas.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already hold an older
	 * version of the file.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String SOURCE_TABLE = "groupFoodTable";
	private static final String MENU_TABLE = "groupMenuTable";
	private static final String INGRIDIENTS_TABLE = "ingridientsTable";
	private static final String USER_TABLE = "users";

	/**
	 * Several of these constants share the column text "name"; each one resolves to the name
	 * column of whichever table it is used with.
	 */
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String NAME_GROUP_FOOD = "name";
	private static final String ID_GROUP_FOOD = "id_group_food";
	private static final String NAME_MENU = "name";
	private static final String ID_MENU = "id_menu";
	private static final String ID_FOOD = "id_food";
	private static final String AMT = "amt";
	private static final String INFO = "_info";
	private static final String IMG_ID = "imgId";
	private static final String IMG_URL = "imgUrl";
	private static final String ID = "idfood";
	private static final String WEIGHT = "weight";
	private static final String COUNT = "num";


	/**
	 * getUsers reads these columns back through getColumnIndex, so each value must match the
	 * column created in onCreate.
	 */
	private static final String USER_NAME = "_name";
	private static final String USER_LAST_NAME = "_last_name";
	private static final String USER_PHONE = "_phone";
	private static final String USER_PROFILE_NAME = "_profile_name";
	private static final String USER_CITY = "_city";
	private static final String USER_STREET = "_street";
	private static final String USER_HOUSE = "_house";
	private static final String USER_FLAT = "_flat";
	private static final String USER_FLOOR = "_floor";
	private static final String USER_DOOR_CODE = "_door_code";
	private static final String USER_EMAIL = "door_code";

    public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		// This _id has no AUTOINCREMENT because writeMenu supplies it explicitly, starting at 0.
		// The other tables let SQLite number rows from 1, and NewDBHelper relies on that: a
		// group's groupMenuTable _id is its position + 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ SOURCE_TABLE+" ( " +BaseColumns._ID+" INTEGER PRIMARY KEY, " + TYPE + " TEXT,image TEXT, " + NAME + " TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ MENU_TABLE+" ( " +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT,image TEXT, " + ID_GROUP_FOOD + " INTEGER);");
		// Same column order as groupMenuTable, so getSpravocnik reads this table with
		// groupMenuTable's column indices.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ BAR_MENU_TABLE+" ( " +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT,image TEXT, " + ID_GROUP_FOOD + " INTEGER);");
		// id_menu and id_food hold the derived keys that tie an item to its menu and group.
		// writeItem fills every column here except type.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ INGRIDIENTS_TABLE+" ( " +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT," + AMT + " REAL," + INFO + " TEXT," + IMG_ID + " INTEGER," + IMG_URL + " TEXT," + ID + " TEXT,"+ WEIGHT + " TEXT,"+ TYPE + " TEXT,"+ ID_FOOD + " TEXT,"+ ID_MENU + " INTEGER);");
		// USER_FLOOR is INTEGER, but getUsers reads it with getString, which makes SQLite return
		// the number as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ USER_TABLE+" ( " +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_NAME + " TEXT,"+ USER_LAST_NAME + " TEXT,"+ USER_CITY + " TEXT,"+ USER_PHONE + " TEXT,"+ USER_EMAIL + " TEXT,"+ USER_STREET + " TEXT,"+ USER_HOUSE + " TEXT,"+ USER_FLAT + " TEXT,"+ USER_DOOR_CODE + " TEXT,"+ USER_PROFILE_NAME + " TEXT,"+ USER_FLOOR + " INTEGER);");
	}

	/**
	 * Counts rows of ingridientsTable, not groupFoodTable. It returns true once at least one item
	 * is stored and false for an empty table.
	 */
	public boolean isExistSourceMenuTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + INGRIDIENTS_TABLE;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		if(count>0)
			return true;
		else return false;
	}

	public void addMenuSourceInTable(List<GroupMenuModel> models) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The written ids count from the start, so a newer menu replaces the old rows and id counters.
		for (String table : new String[]{SOURCE_TABLE, MENU_TABLE, BAR_MENU_TABLE, INGRIDIENTS_TABLE}) {
			db.delete(table, null, null);
			// Removing the sqlite_sequence entry restarts the table's AUTOINCREMENT at 1 on the
			// next insert, which the id arithmetic in NewDBHelper assumes.
			db.delete("sqlite_sequence", "name = ?", new String[]{table});
		}
		// writeSpravochnik closes db in its finally block.
		NewDBHelper.writeSpravochnik(models, db);
	}

	public List<GroupMenuModel> getSpravochnik(){
		SQLiteDatabase db = this.getReadableDatabase();
		// getSpravocnik closes the database in its finally block once the tree is built.
		return NewDBHelper.getSpravocnik(db);
	}

	/**
	 * Only the three menu tables are dropped and made again empty; the users and bar_menu_table
	 * rows stay, and a missing table is made.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SOURCE_TABLE);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MENU_TABLE);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + INGRIDIENTS_TABLE);
		onCreate(sqLiteDatabase);
	}

	/**
	 * If a stored row has the same profile name, every row with that name is overwritten with
	 * these values. Otherwise one new row is inserted, and an empty table goes straight to the
	 * insert in the else branch.
	 */
	public void writeUser(UserModel userModel) throws Exception {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_NAME,userModel.getName());
		contentValues.put(USER_LAST_NAME,userModel.getLastName());
		contentValues.put(USER_PHONE,userModel.getPhoneNumber());
		contentValues.put(USER_PROFILE_NAME,userModel.getProfileName());
		contentValues.put(USER_CITY,userModel.getCity());
		contentValues.put(USER_STREET,userModel.getStreet());
		contentValues.put(USER_HOUSE,userModel.getHouse());
		contentValues.put(USER_FLAT,userModel.getFlat());
		contentValues.put(USER_FLOOR,userModel.getFloor());
		contentValues.put(USER_DOOR_CODE,userModel.getDoorCode());
		contentValues.put(USER_EMAIL,userModel.getEmail());
		Cursor newcursor = db.rawQuery("SELECT * FROM " + USER_TABLE, null);
		if(newcursor.getCount()>0){
			// update the profile with the same name, otherwise add a new one
			while(true){
				boolean hasRow = newcursor.moveToNext();
				// Running off the end of the rows without a name match means the profile is new.
				if(!hasRow){
					db.insert(USER_TABLE, null, contentValues);
					break;
				}
				String rowProfileName = newcursor.getString(newcursor.getColumnIndex(USER_PROFILE_NAME));
				if(rowProfileName.equals(userModel.getProfileName())){
					// The WHERE clause matches on profile name, so duplicate rows with that name
					// are all updated, not just the one found.
					db.update(USER_TABLE, contentValues, USER_PROFILE_NAME + " = ?", new String[]{userModel.getProfileName()});
					break;
				}
			}
		}else {
			db.insert(USER_TABLE, null, contentValues);
		}
		newcursor.close();
	}
	/**
	 * Builds one UserModel per row of the users table, including its _id. Any exception is printed
	 * and the rows read so far are returned, so an empty list can mean no profiles or a failed
	 * read.
	 */
	public  ArrayList<UserModel> getUsers(){
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<UserModel> arrayList = new ArrayList<>();
		// try-with-resources closes the cursor on both the normal and the exception path.
		try (Cursor cursor = db.rawQuery("SELECT * FROM " + USER_TABLE, null)) {
			if(cursor.getCount()>0){
				while(true){
					boolean hasRow = cursor.moveToNext();
					if(!hasRow) break;
					UserModel userModel = new UserModel();
					userModel.setName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
					userModel.setLastName(cursor.getString(cursor.getColumnIndex(USER_LAST_NAME)));
					userModel.setPhoneNumber(cursor.getString(cursor.getColumnIndex(USER_PHONE)));
					userModel.setProfileName(cursor.getString(cursor.getColumnIndex(USER_PROFILE_NAME)));
					userModel.setCity(cursor.getString(cursor.getColumnIndex(USER_CITY)));
					userModel.setStreet(cursor.getString(cursor.getColumnIndex(USER_STREET)));
					userModel.setHouse(cursor.getString(cursor.getColumnIndex(USER_HOUSE)));
					userModel.setFlat(cursor.getString(cursor.getColumnIndex(USER_FLAT)));
					userModel.setFloor(cursor.getString(cursor.getColumnIndex(USER_FLOOR)));
					userModel.setDoorCode(cursor.getString(cursor.getColumnIndex(USER_DOOR_CODE)));
					userModel.setEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL)));
					userModel.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
					arrayList.add(userModel);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Deletes every row with that profile name. String.valueOf turns a null profile name into the
	 * text "null", so only rows storing that text would match.
	 */
	public void removeUser(UserModel userModel) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.delete(USER_TABLE, USER_PROFILE_NAME + "=?", new String[]{String.valueOf(userModel.getProfileName())});
	}
}
