/*
 * Binds the generic BaseDao operations to Account records in the given database session and sets
 * the tag "AccountLocal".
 */
package com.norvefen.mobileglucose.data.source.local;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.norvefen.mobileglucose.data.model.local.Account;

/**
 * 账户DAO
 */

public class AccountDao extends BaseDao<Account> {

    public AccountDao(DbSession db) {
        super(db, Account.class);
        setTag("AccountLocal");
    }
}
