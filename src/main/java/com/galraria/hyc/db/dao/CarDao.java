/*
 * Reads and writes Car rows keyed by an Integer id, on top of ORMLite's generic DAO.
 */
package com.galraria.hyc.db.dao;

import com.galraria.hyc.api.model.Car;
import com.galraria.hyc.db.PasSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 车辆的数据库操作类, 每行按 account(登录名)区分用户
 */
public class CarDao extends BaseDaoImpl<Car, Integer> {

    /**
     * Uses the helper's connection source, so this DAO works on the same database the helper
     * opens.
     */
    public CarDao(PasSqliteOpenHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), Car.class);
    }

    /**
     * 该账户的车辆, 按保存的先后
     */
    public List<Car> getCarOrderById(String account) throws SQLException {
        QueryBuilder<Car, Integer> queryBuilder = queryBuilder();
        // SelectArg binds account as a query parameter instead of placing it in the SQL text.
        queryBuilder.where().eq("account", new SelectArg(account));
        // Ascending _id follows insertion order, because _id is generated on insert.
        queryBuilder.orderBy("_id", true);
        return query(queryBuilder.prepare());
    }

    /**
     * 该账户下 carNumId 对应的车辆, 没有时为 null
     */
    public Car getCarById(String account, String carNumId) throws SQLException {
        QueryBuilder<Car, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("account", new SelectArg(account)).and().eq("carNumId", new SelectArg(carNumId));
        // queryForFirst returns null when no row matches, and the first row when several do.
        return queryForFirst(queryBuilder.prepare());
    }

    /**
     * 删除该账户的全部车辆
     */
    public int deleteAll(String account) throws SQLException {
        DeleteBuilder<Car, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("account", new SelectArg(account));
        // Returns the number of rows removed, which is 0 when the account has none.
        return deleteBuilder.delete();
    }

    /**
     * 删除该账户下 carNumId 对应的车辆
     */
    public int deleteByIdWithAccount(String account, String carNumId) throws SQLException {
        DeleteBuilder<Car, Integer> deleteBuilder = deleteBuilder();
        // Both account and carNumId must match, so the same carNumId saved under another login is
        // left alone.
        deleteBuilder.where().eq("account", new SelectArg(account)).and().eq("carNumId", new SelectArg(carNumId));
        return deleteBuilder.delete();
    }
}
