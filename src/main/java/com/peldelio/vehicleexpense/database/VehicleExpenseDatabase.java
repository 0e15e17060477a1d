/*
 * Stores vehicles and their expenses in one SQLite database named VE_DB. Vehicles live in an
 * autoincrementing table. Expenses live in a general list table and in four per-kind tables (fuel,
 * insurance, service, and expenses with an odometer reading); the caller supplies each expense's
 * _id, and the text column vid ties the expense to a vehicle. A separate table keeps one running
 * cost per _id. Each method opens the database through the helper, runs one statement (or a short
 * fixed sequence), and closes it again, so no connection is held between calls. Reads return lists
 * of HashMaps keyed by column name, newest _id first.
 */
package com.peldelio.vehicleexpense.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleExpenseDatabase extends SQLiteOpenHelper {


    /**
     * onUpgrade compares the target version against this value; when they are equal, it makes no
     * schema change at all.
     */
    private static final int DB_ANDROID_KIT_KAT_PORT = 100;

    /**
     * The table names below are joined straight into SQL text, so each must remain a valid bare
     * SQLite identifier.
     */
    private static final String VEHICLE_LIST_TABLE = "VEHICLE_LIST_TABLE";
    private static final String EXPENSE_LIST_TABLE = "EXPENSE_LIST_TABLE";
    private static final String EXPENSE_WITHODO_TABLE = "EXPENSE_WITHODO_TABLE";
    private static final String INSURANCE_ENTRY_TABLE = "INSURANCE_ENTRY_TABLE";
    private static final String FUEL_ENTRY_TABLE = "FUEL_ENTRY_TABLE";
    private static final String SERVICE_ENTRY_TABLE = "SERVICE_ENTRY_TABLE";
    /**
     * Holds one expensecost per _id and has no key constraint, so nothing in the schema stops two
     * rows from sharing an _id.
     */
    private static final String EXPENSECOST_TABLE = "EXPENSECOST_TABLE";

    /**
     * onCreate builds the full current schema, and onUpgrade reaches its migration branch only
     * when this value is the target version. Raising it without adding a matching case makes
     * onUpgrade throw.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * AUTOINCREMENT makes SQLite hand out ever larger _id values and never reuse the id of a
     * deleted vehicle, so the ids callers keep as vid stay unique.
     */
    String createVehicleTableSql = "CREATE TABLE "+VEHICLE_LIST_TABLE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT  ," +
    "date TEXT," +
    "vechicletype TEXT," +
    "vechiclename TEXT " +
    ")";

    /**
     * The read methods fetch rows with SELECT * and map them by column position (0 = _id through 6
     * = comment), so inserting or reordering columns here shifts every key they produce.
     */
    String createExpenseTableSql = "CREATE TABLE "+EXPENSE_LIST_TABLE+"(_id INTEGER PRIMARY KEY, " +
            "date TEXT, " +
            "vid TEXT, " +
            "vname TEXT, " +
            "etype TEXT, " +
            "expensecost TEXT, " +
            "comment TEXT " +
            ")";

    /**
     * The cost is a DOUBLE, while the expense tables keep expensecost as TEXT. getExpenseCost
     * reads this value with getDouble on column 1.
     */
    String createExpenseCostTableSql = "CREATE TABLE "+EXPENSECOST_TABLE+"(_id TEXT, " +
            "expensecost DOUBLE " +
            ")";


    /**
     * A Java constructor must call super before it can touch instance members, so the file name
     * comes from a static method.
     */
    public VehicleExpenseDatabase(Context context) {

        super(context, databaseFileName(), null, DATABASE_VERSION);
    }

    /**
     * The file name on the device; changing it starts an empty database, and existing data stays
     * in the old file.
     */
    public static String databaseFileName() {
        return "VE_DB";
    }


    /**
     * Seeds the cost row for _id with 0 so that a later updateExpenseCost has a row to change.
     * Calling it twice for the same _id creates two rows, because the table has no key.
     */
    public void insertZeroExpenseCost(String _id) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("expensecost", 0);

        db.insert(EXPENSECOST_TABLE, null, values);

        db.close();
    }

    /**
     * Counts every expense-list row for the vehicle by running SELECT * and reading the cursor's
     * row count. Because the vid column has TEXT affinity, SQLite turns the integer literal into
     * text before comparing, so a stored "5" matches vid = 5.
     */
    public int countExpensesForVehicle(int vid){

        String countQuery = "SELECT  * FROM "+EXPENSE_LIST_TABLE + " WHERE vid = "+vid;

        SQLiteDatabase db = VehicleExpenseDatabase.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        db.close();
        cursor.close();

        return count;
    }

    /**
     * Works like countExpensesForVehicle but adds a condition on etype. The type is bound as a
     * parameter, while the int vid is joined into the SQL text.
     */
    public int countExpensesForVehicleType(int vid, String type){

        String countQuery = "SELECT  * FROM "+EXPENSE_LIST_TABLE + " WHERE vid = "+vid+" AND etype = ?";
        SQLiteDatabase db = VehicleExpenseDatabase.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{type});
        cursor.moveToFirst();
        int count = cursor.getCount();
        db.close();
        cursor.close();

        return count;
    }

    /**
     * Returns the new row's _id, which callers can later pass as vid to the expense methods;
     * SQLiteDatabase.insert returns -1 when the row cannot be written.
     */
    public long addVehicle(String date, String vType, String vName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("vechicletype", vType);
        values.put("vechiclename", vName);

        long retVal = db.insert(VEHICLE_LIST_TABLE, null, values);

        db.close();
        return retVal;
    }

    /**
     * _id comes from the caller and is the table's INTEGER PRIMARY KEY. If that _id already
     * exists, insert writes nothing and signals this only by returning -1, which this method
     * discards.
     */
    public void addExpense(long _id, String date, String vid, String vName, String etype, String expensecost, String comment) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id",_id);
        values.put("date", date);//Date
        values.put("vid", vid); //VID
        values.put("vname", vName); //VNAME
        values.put("etype", etype);
        values.put("expensecost", expensecost); //EXPENSE
        values.put("comment", comment); //comment

        db.insert(EXPENSE_LIST_TABLE, null, values);

        db.close();
    }

    /**
     * Writes to the odometer table, which has no Fuel, Insurance or next-service columns, so only
     * the common fields and odometerreading are stored.
     */
    public void addExpenseWithOdometer(long _id, String date, String vid, String vName, String etype, String expensecost,String odometerreading, String comment) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id",_id);
        values.put("date", date);//Date
        values.put("vid", vid); //VID
        values.put("vname", vName); //VNAME
        values.put("etype", etype);
        values.put("odometerreading", odometerreading); //odometer km
        values.put("expensecost", expensecost); //EXPENSE
        values.put("comment", comment); //comment

        db.insert(EXPENSE_WITHODO_TABLE, null, values);

        db.close();
    }

    /**
     * The key "Fuel" must keep its capital F to match the column that onCreate declares; any
     * ContentValues key without a matching column makes the insert fail.
     */
    public void addFuelEntry(long _id, String date, String vid, String vName, String etype, String expensecost,
                             String odometerreading, String fuel, String comment) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id",_id);
        values.put("date", date);//Date
        values.put("vid", vid); //VID
        values.put("vname", vName); //VNAME
        values.put("etype", etype);
        values.put("Fuel", fuel); //Fuel
        values.put("expensecost", expensecost); //EXPENSE
        values.put("odometerreading", odometerreading);

        values.put("comment", comment); //comment

        db.insert(FUEL_ENTRY_TABLE, null, values);

        db.close();
    }

    /**
     * Stores the three next-service values as free text, together with the odometer reading.
     * getServiceEntries returns them at column positions 7 to 9.
     */
    public void addServiceEntry(long _id, String date, String vid, String vName, String etype, String expensecost,
                                String odometerreading, String nextservicedate , String nextservicekm, String nextserviceodo, String comment) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id",_id);
        values.put("date", date);//Date
        values.put("vid", vid); //VID
        values.put("vname", vName); //VNAME
        values.put("etype", etype);
        values.put("expensecost", expensecost); //EXPENSE
        values.put("odometerreading", odometerreading);
        values.put("nextservicedate", nextservicedate); //NEXT SERVICE
        values.put("nextservicekm", nextservicekm); //NEXT SERVICE
        values.put("nextserviceodo", nextserviceodo); //NEXT SERVICE


        values.put("comment", comment); //comment

        db.insert(SERVICE_ENTRY_TABLE, null, values);

        db.close();
    }

    /**
     * Removes only the expense-list row. A row with the same _id in the per-kind tables or the
     * cost table is left in place.
     */
    public void deleteExpense(String _id){

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(EXPENSE_LIST_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        db.close();
    }

    /**
     * update changes only rows that already exist. When no cost row exists for _id, nothing is
     * written, so getExpenseCost or insertZeroExpenseCost must have run first. When several rows
     * share the _id, all of them receive the new value.
     */
    public void updateExpenseCost(String _id, double expensecost){

        SQLiteDatabase db  =  this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("expensecost", expensecost);//Expense
        db.update(EXPENSECOST_TABLE,values,"_id=?",new String[]{String.valueOf(_id)});
        db.close();
    }


    /**
     * The two arguments are used separately: _id selects the vehicle row, and vid selects the
     * expense rows. The caller must pass values that name the same vehicle, or unrelated rows are
     * removed.
     */
    public void deleteVehicle(String _id, int vid){

        SQLiteDatabase db = this.getWritableDatabase();

        // deletes the vehicle and all expense entries related to it
        db.delete(VEHICLE_LIST_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        // Here vid is joined into the SQL text as an integer, while the loop below binds it as a
        // string. Text affinity on vid makes both forms match a stored "5".
        db.delete(EXPENSE_LIST_TABLE,"vid = "+vid,null);
        // Clears the same vid from each per-kind table; the cost table has no vid column and is
        // left as it is.
        for (String table : new String[]{FUEL_ENTRY_TABLE, INSURANCE_ENTRY_TABLE, SERVICE_ENTRY_TABLE, EXPENSE_WITHODO_TABLE}) {
            db.delete(table, "vid = ?", new String[]{String.valueOf(vid)});
        }
        db.close();
    }

    /**
     * Returns the number of vehicle rows; an empty table gives 0.
     */
    public int countVehicles(){

        String countQuery = "SELECT  * FROM "+VEHICLE_LIST_TABLE;
        SQLiteDatabase db = VehicleExpenseDatabase.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        db.close();
        cursor.close();

        return count;
    }

    // inserts a zero cost row when none exists yet for the id
    public Double getExpenseCost(String _id){

        // Starts at 0 so that a missing row yields 0.0; a newly seeded row would hold 0 as well.
        Double returnCost =  new Double(0);
        String countQuery = "SELECT  * FROM "+EXPENSECOST_TABLE + " WHERE _id = ?";
        SQLiteDatabase db = VehicleExpenseDatabase.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(_id)});
        cursor.moveToFirst();
        int count = cursor.getCount();
        if(count>0){
            // Column 1 is expensecost. With duplicate rows for the same _id, the first row the
            // cursor returns wins.
            returnCost = cursor.getDouble(1);
        }
        else{
            // Seeding the row here is what lets a later updateExpenseCost on this _id take effect.
            // For example, a first call for "12" returns 0.0 and leaves a row ("12", 0) behind.
            insertZeroExpenseCost(_id);
        }
        db.close();
        cursor.close();

        return returnCost;
    }

    /**
     * Builds one map per row with the seven expense-list columns, read by position. ORDER BY _id
     * DESC puts the highest _id first; for example, rows with ids 3, 9 and 5 come back as 9, 5, 3.
     * No matches give an empty list, never null.
     */
    public ArrayList<HashMap<String,String>> getExpensesForVehicle(int vid) {

        ArrayList<HashMap<String,String>> expenseList  = new ArrayList<HashMap<String, String>>();
        String expenseSelectQuery = "SELECT "
                + " * FROM " + EXPENSE_LIST_TABLE + " WHERE vid = "+vid+" ORDER BY _id  DESC";


        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(expenseSelectQuery,null);

        while(cursor.moveToNext()){

            HashMap<String,String>  expense_data   =   new HashMap<String,String>();

            expense_data.put("_id", cursor.getString(0));
            expense_data.put("date", cursor.getString(1));
            expense_data.put("vid", cursor.getString(2));
            expense_data.put("vname", cursor.getString(3));
            expense_data.put("etype", cursor.getString(4));
            expense_data.put("expensecost", cursor.getString(5));
            expense_data.put("comment", cursor.getString(6));

            expenseList.add(expense_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return expenseList;
    }
    /**
     * Same mapping as getExpensesForVehicle, restricted to one etype that is bound as a query
     * parameter.
     */
    public ArrayList<HashMap<String,String>> getExpensesForVehicleType(int vid, String etype) {

        ArrayList<HashMap<String,String>> expenseList  = new ArrayList<HashMap<String, String>>();
        String expenseSelectQuery = "SELECT "
                + " * FROM " + EXPENSE_LIST_TABLE + " WHERE etype = ? " +
                " AND vid = "+vid+" ORDER BY _id  DESC";


        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(expenseSelectQuery,new String[]{String.valueOf(etype)});

        while(cursor.moveToNext()){

            HashMap<String,String>  expense_data   =   new HashMap<String,String>();

            expense_data.put("_id", cursor.getString(0));
            expense_data.put("date", cursor.getString(1));
            expense_data.put("vid", cursor.getString(2));
            expense_data.put("vname", cursor.getString(3));
            expense_data.put("etype", cursor.getString(4));
            expense_data.put("expensecost", cursor.getString(5));
            expense_data.put("comment", cursor.getString(6));

            expenseList.add(expense_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return expenseList;
    }

    /**
     * The insurancefile argument goes into the column named Insurance, and getInsuranceEntries
     * reads it back at position 7.
     */
    public void addInsuranceEntry(long _id, String date, String vid, String vName, String etype, String expensecost,
                                  String odometerreading, String insurancefile, String comment) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id",_id);
        values.put("date", date);//Date
        values.put("vid", vid); //VID
        values.put("vname", vName); //VNAME
        values.put("etype", etype);
        values.put("expensecost", expensecost); //EXPENSE
        values.put("odometerreading", odometerreading);
        values.put("Insurance", insurancefile); //Insurance
        values.put("comment", comment); //comment

        db.insert(INSURANCE_ENTRY_TABLE, null, values);

        db.close();
    }

    /**
     * Returns every vehicle, newest _id first, as maps with the four vehicle columns. The keys
     * keep the column spelling vechicletype and vechiclename, so readers must use that spelling
     * too.
     */
    public ArrayList<HashMap<String,String>> getVehicles() {

        ArrayList<HashMap<String,String>> vehicleList  = new ArrayList<HashMap<String, String>>();

        String vehicleSelectQuery = "SELECT "
                + " * FROM " + VEHICLE_LIST_TABLE + " ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(vehicleSelectQuery,null);

        while(cursor.moveToNext()){

            HashMap<String,String>  vehicle_data   =   new HashMap<String,String>();

            vehicle_data.put("_id", cursor.getString(0));
            vehicle_data.put("date", cursor.getString(1));
            vehicle_data.put("vechicletype", cursor.getString(2));
            vehicle_data.put("vechiclename", cursor.getString(3));

            vehicleList.add(vehicle_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return vehicleList;
    }

    /**
     * Reads nine columns by position, following the FUEL_ENTRY_TABLE layout, in which expensecost
     * (5) comes before odometerreading (6) and Fuel (7).
     */
    public ArrayList<HashMap<String,String>> getFuelEntries(int vid, String etype) {

        ArrayList<HashMap<String,String>> fuelList  = new ArrayList<HashMap<String, String>>();
        String fuelEntrySQLQuery = "SELECT "
                + " * FROM " + FUEL_ENTRY_TABLE + " " +
                " WHERE etype = ? " +
                " AND vid = "+vid+" ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(fuelEntrySQLQuery,new String[]{String.valueOf(etype)});

        while(cursor.moveToNext()){

            HashMap<String,String>  fuel_data   =   new HashMap<String,String>();

            fuel_data.put("_id", cursor.getString(0));
            fuel_data.put("date", cursor.getString(1));
            fuel_data.put("vid", cursor.getString(2));
            fuel_data.put("vname", cursor.getString(3));
            fuel_data.put("etype", cursor.getString(4));
            fuel_data.put("expensecost", cursor.getString(5));
            // Rows copied in by onUpgrade have no odometer or fuel value, so these positions can
            // hold null.
            fuel_data.put("odometerreading", cursor.getString(6));
            fuel_data.put("Fuel", cursor.getString(7));
            fuel_data.put("comment", cursor.getString(8));

            fuelList.add(fuel_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return fuelList;
    }

    /**
     * Deletes the fuel row by its _id; the matching expense-list and cost rows are left in place.
     */
    public void deleteFuelEntry(String _id){

        SQLiteDatabase db = this.getWritableDatabase();


        db.delete(FUEL_ENTRY_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        db.close();
    }

    /**
     * Counts expense-list rows across all vehicles.
     */
    public int countExpenses(){

        String countQuery = "SELECT  * FROM "+EXPENSE_LIST_TABLE;

        SQLiteDatabase db = VehicleExpenseDatabase.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        db.close();
        cursor.close();

        return count;
    }

    /**
     * Reads eight columns by position from the odometer table. After an upgrade, this table also
     * holds copies of expense-list rows of every etype, so the etype filter is what keeps the
     * kinds apart.
     */
    public ArrayList<HashMap<String,String>> getExpensesWithOdometer(int vid, String etype) {

        ArrayList<HashMap<String,String>> expenseList  = new ArrayList<HashMap<String, String>>();

        String expenseSelectQuery = "SELECT "
                + " * FROM " + EXPENSE_WITHODO_TABLE + " " +
                " WHERE etype = ? " +
                " AND vid = "+vid+" ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(expenseSelectQuery,new String[]{String.valueOf(etype)});

        while(cursor.moveToNext()){

            HashMap<String,String>  fuel_data   =   new HashMap<String,String>();

            fuel_data.put("_id", cursor.getString(0));
            fuel_data.put("date", cursor.getString(1));
            fuel_data.put("vid", cursor.getString(2));
            fuel_data.put("vname", cursor.getString(3));
            fuel_data.put("etype", cursor.getString(4));
            fuel_data.put("expensecost", cursor.getString(5));
            fuel_data.put("odometerreading", cursor.getString(6));
            fuel_data.put("comment", cursor.getString(7));

            expenseList.add(fuel_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return expenseList;
    }

    public void deleteExpenseWithOdometer(String _id){

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(EXPENSE_WITHODO_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        db.close();
    }

    /**
     * Lists every expense-list row for all vehicles, highest _id first.
     */
    public ArrayList<HashMap<String,String>> getExpenses() {

        ArrayList<HashMap<String,String>> expenseList  = new ArrayList<HashMap<String, String>>();

        String expenseSelectQuery = "SELECT "
                + " * FROM " + EXPENSE_LIST_TABLE + " ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(expenseSelectQuery,null);

        while(cursor.moveToNext()){

            HashMap<String,String>  expense_data   =   new HashMap<String,String>();

            expense_data.put("_id", cursor.getString(0));
            expense_data.put("date", cursor.getString(1));
            expense_data.put("vid", cursor.getString(2));
            expense_data.put("vname", cursor.getString(3));
            expense_data.put("etype", cursor.getString(4));
            expense_data.put("expensecost", cursor.getString(5));
            expense_data.put("comment", cursor.getString(6));

            expenseList.add(expense_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return expenseList;
    }

    /**
     * Reads nine columns by position; position 7 is the Insurance column, which is null for rows
     * that onUpgrade copied over.
     */
    public ArrayList<HashMap<String,String>> getInsuranceEntries(int vid, String etype) {

        ArrayList<HashMap<String,String>> insuranceList  = new ArrayList<HashMap<String, String>>();
        String insuranceSelectQuery = "SELECT "
                + " * FROM " + INSURANCE_ENTRY_TABLE + " " +
                " WHERE etype = ? " +
                " AND vid = "+vid+" ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(insuranceSelectQuery,new String[]{String.valueOf(etype)});

        while(cursor.moveToNext()){

            HashMap<String,String>  insurance_data   =   new HashMap<String,String>();

            insurance_data.put("_id", cursor.getString(0));
            insurance_data.put("date", cursor.getString(1));
            insurance_data.put("vid", cursor.getString(2));
            insurance_data.put("vname", cursor.getString(3));
            insurance_data.put("etype", cursor.getString(4));
            insurance_data.put("expensecost", cursor.getString(5));
            insurance_data.put("odometerreading", cursor.getString(6));
            insurance_data.put("Insurance", cursor.getString(7));
            insurance_data.put("comment", cursor.getString(8));

            insuranceList.add(insurance_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return insuranceList;
    }

    public void deleteInsuranceEntry(String _id){

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(INSURANCE_ENTRY_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        db.close();
    }

    /**
     * Reads eleven columns by position, in the order SERVICE_ENTRY_TABLE declares them; the
     * next-service fields sit at 7 to 9, and comment is last at 10.
     */
    public ArrayList<HashMap<String,String>> getServiceEntries(int vid, String etype) {

        ArrayList<HashMap<String,String>> serviceList  = new ArrayList<HashMap<String, String>>();
        String serviceSelectQuery = "SELECT "
                + " * FROM " + SERVICE_ENTRY_TABLE + " " +
                " WHERE etype = ? " +
                " AND vid = "+vid+" ORDER BY _id  DESC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(serviceSelectQuery,new String[]{String.valueOf(etype)});

        while(cursor.moveToNext()){

            HashMap<String,String>  service_data   =   new HashMap<String,String>();

            service_data.put("_id", cursor.getString(0));
            service_data.put("date", cursor.getString(1));
            service_data.put("vid", cursor.getString(2));
            service_data.put("vname", cursor.getString(3));
            service_data.put("etype", cursor.getString(4));
            service_data.put("expensecost", cursor.getString(5));
            // Rows brought over by onUpgrade carry only the seven copied columns, so this and the
            // next-service values come back as null for them.
            service_data.put("odometerreading", cursor.getString(6));
            service_data.put("nextservicedate", cursor.getString(7));
            service_data.put("nextservicekm", cursor.getString(8));
            service_data.put("nextserviceodo", cursor.getString(9));
            service_data.put("comment", cursor.getString(10));

            serviceList.add(service_data);
        }
        cursor.moveToFirst();
        cursor.close();
        db.close();
        return serviceList;
    }

    /**
     * Deletes only from the service table, by _id.
     */
    public void deleteServiceEntry(String _id){

        SQLiteDatabase db = this.getWritableDatabase();


        db.delete(SERVICE_ENTRY_TABLE,"_id = ?",new String[]{String.valueOf(_id)});
        db.close();
    }

    /**
     * Runs only when the database file does not exist yet, and builds all seven tables so that a
     * fresh install matches an upgraded one. The per-kind tables use IF NOT EXISTS, while the
     * first three do not.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL(createVehicleTableSql);
        database.execSQL(createExpenseTableSql);
        database.execSQL(createExpenseCostTableSql);
        // The same definitions appear again in onUpgrade; the two copies must stay identical, or
        // fresh and upgraded installs will have different columns.
        database.execSQL("CREATE TABLE  IF NOT EXISTS "+FUEL_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "vid TEXT, " +
                "vname TEXT, " +
                "etype TEXT, " +
                "expensecost TEXT, " +
                "odometerreading TEXT, " +
                "Fuel TEXT, " +
                "comment TEXT " +
                ")");

        database.execSQL("CREATE TABLE  IF NOT EXISTS "+EXPENSE_WITHODO_TABLE+"(_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "vid TEXT, " +
                "vname TEXT, " +
                "etype TEXT, " +
                "expensecost TEXT, " +
                "odometerreading TEXT, " +
                "comment TEXT " +
                ")");


        database.execSQL("CREATE TABLE IF NOT EXISTS  "+INSURANCE_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "vid TEXT, " +
                "vname TEXT, " +
                "etype TEXT, " +
                "expensecost TEXT, " +
                "odometerreading TEXT, " +
                "Insurance TEXT, " +
                "comment TEXT " +
                ")");

        database.execSQL("CREATE TABLE  IF NOT EXISTS "+SERVICE_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "vid TEXT, " +
                "vname TEXT, " +
                "etype TEXT, " +
                "expensecost TEXT, " +
                "odometerreading TEXT, " +
                "nextservicedate TEXT, " +
                "nextservicekm TEXT, " +
                "nextserviceodo TEXT, " +
                "comment TEXT " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // When the target is DB_ANDROID_KIT_KAT_PORT, the method returns without changing
        // anything.
        if (newVersion != DB_ANDROID_KIT_KAT_PORT) {
            switch (newVersion){
                // Runs when upgrading to version 2. The IF NOT EXISTS clauses let this branch run
                // even when some per-kind tables already exist.
                case DATABASE_VERSION:
                    // creates the per-type tables and copies the existing expenses into them
                    database.execSQL("CREATE TABLE  IF NOT EXISTS "+FUEL_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                            "date TEXT, " +
                            "vid TEXT, " +
                            "vname TEXT, " +
                            "etype TEXT, " +
                            "expensecost TEXT, " +
                            "odometerreading TEXT, " +
                            "Fuel TEXT, " +
                            "comment TEXT " +
                            ")");

                    database.execSQL("CREATE TABLE  IF NOT EXISTS "+EXPENSE_WITHODO_TABLE+"(_id INTEGER PRIMARY KEY, " +
                            "date TEXT, " +
                            "vid TEXT, " +
                            "vname TEXT, " +
                            "etype TEXT, " +
                            "expensecost TEXT, " +
                            "odometerreading TEXT, " +
                            "comment TEXT " +
                            ")");

                    database.execSQL("CREATE TABLE IF NOT EXISTS  "+INSURANCE_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                            "date TEXT, " +
                            "vid TEXT, " +
                            "vname TEXT, " +
                            "etype TEXT, " +
                            "expensecost TEXT, " +
                            "odometerreading TEXT, " +
                            "Insurance TEXT, " +
                            "comment TEXT " +
                            ")");

                    database.execSQL("CREATE TABLE  IF NOT EXISTS "+SERVICE_ENTRY_TABLE+"(_id INTEGER PRIMARY KEY, " +
                            "date TEXT, " +
                            "vid TEXT, " +
                            "vname TEXT, " +
                            "etype TEXT, " +
                            "expensecost TEXT, " +
                            "odometerreading TEXT, " +
                            "nextservicedate TEXT, " +
                            "nextservicekm TEXT, " +
                            "nextserviceodo TEXT, " +
                            "comment TEXT " +
                            ")");

                    // Copies rows by exact etype text, so a row stored as 'fuel' in lower case is
                    // not copied. Each copy keeps its _id; for example, list row 7 with etype
                    // 'Fuel' becomes fuel row 7. odometerreading and Fuel stay null.
                    database.execSQL("INSERT INTO "+FUEL_ENTRY_TABLE+" (_id,date, vid, vname, etype, expensecost, comment ) " +
                            "SELECT _id, date, vid, vname, etype, expensecost, comment FROM "+EXPENSE_LIST_TABLE+" WHERE etype='Fuel'");
                    database.execSQL("INSERT INTO "+INSURANCE_ENTRY_TABLE+" (_id,date, vid, vname, etype, expensecost, comment ) " +
                            "SELECT _id, date, vid, vname, etype, expensecost, comment FROM "+EXPENSE_LIST_TABLE+" WHERE etype='Insurance'");
                    database.execSQL("INSERT INTO "+SERVICE_ENTRY_TABLE+" (_id,date, vid, vname, etype, expensecost, comment ) " +
                            "SELECT _id, date, vid, vname, etype, expensecost, comment FROM "+EXPENSE_LIST_TABLE+" WHERE etype='Service'");
                    // This statement has no etype filter, so every expense-list row is also copied
                    // here. A fuel row with _id 7 therefore exists in both the fuel table and this
                    // table, and an _id already present in this table makes the INSERT fail.
                    database.execSQL("INSERT INTO "+EXPENSE_WITHODO_TABLE+" (_id,date, vid, vname, etype, expensecost, comment ) " +
                            "SELECT _id, date, vid, vname, etype, expensecost, comment FROM "+EXPENSE_LIST_TABLE);
                    break;

                // Reaching version 3 makes no schema change.
                case 3:
                    break;

                // Any target version other than 2, 3 or DB_ANDROID_KIT_KAT_PORT throws, so opening
                // the database fails.
                default:
                    throw new IllegalStateException("onUpgrade() with unknown oldVersion" + newVersion);
            }
        }

    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws; this empty override lets a lower version open
     * the existing file with its schema left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
