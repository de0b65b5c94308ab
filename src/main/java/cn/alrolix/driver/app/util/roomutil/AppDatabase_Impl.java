/*
 * Implements AppDatabase on Room's open helper: it creates, checks and drops the single bus_route
 * table and hands out the route DAO. createOpenHelper wires a RoomOpenHelper delegate into the
 * configured SQLite helper factory, so table creation, validation and migration run when the file
 * is opened. The invalidation tracker watches bus_route so observers can react to writes.
 * clearAllTables and getRouteDao both use the RoomDatabase state that the delegate fills in at
 * onOpen.
 */
package cn.alrolix.driver.app.util.roomutil;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cn.alrolix.driver.bus.business.RouteDao;
import cn.alrolix.driver.bus.business.RouteDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Built lazily in getRouteDao; volatile lets the unlocked first read there see a fully
     * constructed DAO.
     */
    private volatile RouteDao _routeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2 (d1 added). The first hash must match the one createAllTables writes into
        // room_master_table, and Room compares them on each open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // localId is an AUTOINCREMENT primary key, so SQLite does not reuse the ids of
                // deleted rows; the other four columns are nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bus_route` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_code` TEXT, `departure_point` TEXT, `destination_point` TEXT, `d1` TEXT)");
                // Non-unique index on route_code, matching the Index entry that onValidateSchema
                // expects.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bus_route_route_code` ON `bus_route` (`route_code`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; INSERT OR REPLACE keeps a single row if this
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c417505a9305436a33cfe89d00186b72')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when a destructive migration recreates the schema; callbacks are told only
                // after the table is gone, so its rows are already lost.
                _db.execSQL("DROP TABLE IF EXISTS `bus_route`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker started before user
                // callbacks run, so queries those callbacks issue in onOpen work and are tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any full-text-search sync triggers before the migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Rebuilds the expected shape of bus_route and compares it with the file on disk.
            // localId is primary key position 1, the four TEXT columns may be null, and the
            // route_code index is not unique. A false result stops the open with the expected and
            // found text.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBusRoute = new HashMap<String, TableInfo.Column>(5);
                _columnsBusRoute.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBusRoute.put("route_code", new TableInfo.Column("route_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBusRoute.put("departure_point", new TableInfo.Column("departure_point", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBusRoute.put("destination_point", new TableInfo.Column("destination_point", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBusRoute.put("d1", new TableInfo.Column("d1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBusRoute = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBusRoute = new HashSet<TableInfo.Index>(1);
                _indicesBusRoute.add(new TableInfo.Index("index_bus_route_route_code", false, Arrays.asList("route_code")));
                final TableInfo _infoBusRoute = new TableInfo("bus_route", _columnsBusRoute, _foreignKeysBusRoute, _indicesBusRoute);
                // Reads the live columns, foreign keys and indices of bus_route from the file, so
                // any drift in type, nullability or key position fails the equals check.
                final TableInfo _existingBusRoute = TableInfo.read(_db, "bus_route");
                if (!_infoBusRoute.equals(_existingBusRoute)) {
                    // The message names the entity class that the table maps to, pointing to the
                    // Java model to compare against.
                    return new RoomOpenHelper.ValidationResult(false, "bus_route(cn.alrolix.driver.bus.bean.RouteBean).\n"
                            + " Expected:\n" + _infoBusRoute + "\n"
                            + " Found:\n" + _existingBusRoute);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c417505a9305436a33cfe89d00186b72", "8d672ba414a879ffec2882957dd623c6");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory builds the concrete helper, which opens the file and runs the
        // callback above on the first getWritableDatabase or getReadableDatabase call.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so only writes to bus_route itself cause invalidation.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bus_route");
    }

    @Override
    public void clearAllTables() {
        // Room skips this check when the builder allowed main-thread queries, as AppDatabase does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deletes every row inside a transaction so that the clear commits or rolls back as a
            // whole.
            _db.execSQL("DELETE FROM `bus_route`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, even on failure: a full WAL checkpoint copies
            // committed pages into the main file, and VACUUM, which SQLite refuses inside a
            // transaction, runs only when no outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RouteDao getRouteDao() {
        // Double-checked locking on this database: the fast path skips the lock, and the
        // synchronized recheck ensures one RouteDao_Impl per database instance.
        if (_routeDao != null) {
            return _routeDao;
        } else {
            synchronized(this) {
                if(_routeDao == null) {
                    _routeDao = new RouteDao_Impl(this);
                }
                return _routeDao;
            }
        }
    }
}
