/*
 * Runs RouteDao's operations on the bus_route table through a RoomDatabase. The constructor
 * prepares one adapter or shared statement per write, and each write method wraps its statement in
 * a transaction that commits only when setTransactionSuccessful is reached. Insert, delete and
 * update bind RouteBean fields in a fixed column order, and the fixed-SQL deletes reuse one
 * compiled statement per query, acquired and released around each call. Reads take a pooled
 * RoomSQLiteQuery, map cursor columns by name onto new RouteBean objects, and release the cursor
 * and the query in finally blocks.
 */
package cn.alrolix.driver.bus.business;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.alrolix.driver.bus.bean.RouteBean;

import java.util.ArrayList;
import java.util.List;

public final class RouteDao_Impl implements RouteDao {
  /**
   * Database that every adapter and statement is bound to; all methods open their transactions and
   * queries on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RouteBean> __insertionAdapterOfRouteBean;

  private final EntityDeletionOrUpdateAdapter<RouteBean> __deletionAdapterOfRouteBean;

  private final EntityDeletionOrUpdateAdapter<RouteBean> __updateAdapterOfRouteBean;

  /**
   * Each shared statement compiles its fixed SQL once and lends that same statement to callers
   * through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBatchRoutes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRoutes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLastRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFirstRoute;

  /**
   * Only builds the adapters and statements; no SQL runs here.
   */
  public RouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRouteBean = new EntityInsertionAdapter<RouteBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a localId of 0 into NULL, so SQLite assigns the next key; a nonzero
        // localId is inserted as given, and OR ABORT makes a clash with an existing key throw and
        // cancel the statement.
        return "INSERT OR ABORT INTO `bus_route` (`localId`,`route_code`,`departure_point`,`destination_point`,`d1`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteBean value) {
        // Bind indexes must follow the column order in createQuery: localId, route_code,
        // departure_point, destination_point, d1.
        stmt.bindLong(1, value.localId);
        // bindString takes no null, so each nullable column has its own branch; a null id stores
        // route_code as NULL.
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.departurePoint == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.departurePoint);
        }
        if (value.destinationPoint == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.destinationPoint);
        }
        if (value.d1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.d1);
        }
      }
    };
    this.__deletionAdapterOfRouteBean = new EntityDeletionOrUpdateAdapter<RouteBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on localId alone, so the bean's other fields play no part, and a
        // localId that matches no row deletes nothing.
        return "DELETE FROM `bus_route` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteBean value) {
        stmt.bindLong(1, value.localId);
      }
    };
    this.__updateAdapterOfRouteBean = new EntityDeletionOrUpdateAdapter<RouteBean>(__db) {
      @Override
      public String createQuery() {
        // localId is bound again at index 6 for WHERE, so the key never changes. A missing row
        // updates nothing and does not throw.
        return "UPDATE OR ABORT `bus_route` SET `localId` = ?,`route_code` = ?,`departure_point` = ?,`destination_point` = ?,`d1` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteBean value) {
        stmt.bindLong(1, value.localId);
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.departurePoint == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.departurePoint);
        }
        if (value.destinationPoint == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.destinationPoint);
        }
        if (value.d1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.d1);
        }
        stmt.bindLong(6, value.localId);
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removing the bus_route row from sqlite_sequence drops the stored autoincrement high
        // mark, so the next key becomes one more than the largest localId still present, for
        // example 1 after the table is emptied.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='bus_route'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBatchRoutes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by route_code, not by localId: every row whose code is among the up to
        // 1000 codes the subquery picks is deleted, so rows sharing a code with a picked row also
        // go and the count can exceed 1000.
        final String _query = "DELETE FROM bus_route WHERE route_code IN (SELECT route_code FROM bus_route LIMIT 1000)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRoutes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_route";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLastRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The highest localId is the most recent insert; on an empty table the subquery yields
        // NULL, localId = NULL matches nothing, and no row is removed.
        final String _query = "DELETE FROM bus_route WHERE localId = (SELECT localId FROM bus_route ORDER BY localId DESC LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFirstRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowest localId is the oldest remaining row; RouteRepositoryUtil calls this to evict
        // history once it holds ten entries.
        final String _query = "DELETE FROM bus_route WHERE localId = (SELECT localId FROM bus_route ORDER BY localId ASC LIMIT 1)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RouteBean route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on a duplicate localId, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      __insertionAdapterOfRouteBean.insert(route);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on failure, closing the transaction and committing only when it was marked
      // successful.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RouteBean route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRouteBean.handle(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RouteBean route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRouteBean.handle(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so the shared statement goes back even when executing it fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  @Override
  public void deleteBatchRoutes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatchRoutes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBatchRoutes.release(_stmt);
    }
  }

  @Override
  public void deleteAllRoutes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRoutes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRoutes.release(_stmt);
    }
  }

  @Override
  public void deleteLastRoute() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastRoute.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLastRoute.release(_stmt);
    }
  }

  @Override
  public void deleteFirstRoute() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFirstRoute.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFirstRoute.release(_stmt);
    }
  }

  @Override
  public List<RouteBean> getAllRoutes() {
    final String _sql = "SELECT * FROM bus_route ORDER BY localId DESC";
    // Takes zero bind arguments; the pooled query object must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a renamed or missing column makes getColumnIndexOrThrow
      // throw rather than fill the wrong field.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_code");
      final int _cursorIndexOfDeparturePoint = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_point");
      final int _cursorIndexOfDestinationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_point");
      final int _cursorIndexOfD1 = CursorUtil.getColumnIndexOrThrow(_cursor, "d1");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<RouteBean> _result = new ArrayList<RouteBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteBean _item;
        _item = new RouteBean();
        _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.departurePoint = _cursor.getString(_cursorIndexOfDeparturePoint);
        _item.destinationPoint = _cursor.getString(_cursorIndexOfDestinationPoint);
        _item.d1 = _cursor.getString(_cursorIndexOfD1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RouteBean getRouteById(final String routeCode) {
    final String _sql = "SELECT * FROM bus_route WHERE route_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null routeCode is bound as NULL, and route_code = NULL is never true in SQL, so the lookup
    // then returns null even when rows have no code.
    if (routeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_code");
      final int _cursorIndexOfDeparturePoint = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_point");
      final int _cursorIndexOfDestinationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_point");
      final int _cursorIndexOfD1 = CursorUtil.getColumnIndexOrThrow(_cursor, "d1");
      final RouteBean _result;
      // Only the first row is read; with several rows sharing a code and no ORDER BY, SQLite
      // decides which one comes back.
      if(_cursor.moveToFirst()) {
        _result = new RouteBean();
        _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.departurePoint = _cursor.getString(_cursorIndexOfDeparturePoint);
        _result.destinationPoint = _cursor.getString(_cursorIndexOfDestinationPoint);
        _result.d1 = _cursor.getString(_cursorIndexOfD1);
      } else {
        // No match yields null, which insertIfNotExists tests for.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps a failed read from leaking
      // either.
      _cursor.close();
      _statement.release();
    }
  }
}
