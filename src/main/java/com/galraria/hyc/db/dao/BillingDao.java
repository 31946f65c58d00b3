/*
 * Reads and writes Billing rows keyed by an Integer id, on top of ORMLite's generic DAO.
 */
package com.galraria.hyc.db.dao;

import com.galraria.hyc.api.model.Billing;
import com.galraria.hyc.db.PasSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 账单的数据库操作类
 */
public class BillingDao extends BaseDaoImpl<Billing, Integer> {

    public BillingDao(PasSqliteOpenHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), Billing.class);
    }

    public BillingDao(ConnectionSource connectionSource, Class<Billing> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns only rows whose "account" column equals the given phone, newest createTime first
     * (false means descending), or an empty list when none match. Both column names must match
     * Billing's mapped column names.
     */
    public List<Billing> getBillingsOrderById(String phone) throws SQLException {
        QueryBuilder<Billing, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("account", phone);
        queryBuilder.orderBy("createTime", false);
        List<Billing> billings = query(queryBuilder.prepare());
        return billings;
    }

}
