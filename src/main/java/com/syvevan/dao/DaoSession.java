/*
 * Builds one set of DAOs per session from the master's shared config map. Each config is cloned
 * before its identity scope is set, so the entity cache belongs to this session and is not shared
 * with other sessions from the same master. The configs must be ready before the DAOs are built
 * from them. Each DAO is then registered under its entity class so generic session calls can find
 * it.
 */
package com.syvevan.dao;

import com.syvevan.entity.Account;
import com.syvevan.entity.Key;
import com.syvevan.entity.OrderGoods;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig orderGoodsDaoConfig;
    private final DaoConfig keyDaoConfig;

    private final AccountDao accountDao;
    private final OrderGoodsDao orderGoodsDao;
    private final KeyDao keyDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, 
            DaoConfig> daoConfigMap) {
        super(db);

        // If the map has no AccountDao entry, get returns null and the clone call throws.
        // DaoMaster's constructor registers all three DAO classes, so the map it passes has every
        // entry.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(identityScopeType);

        orderGoodsDaoConfig = daoConfigMap.get(OrderGoodsDao.class).clone();
        orderGoodsDaoConfig.initIdentityScope(identityScopeType);

        keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.initIdentityScope(identityScopeType);

        accountDao = new AccountDao(accountDaoConfig, this);
        orderGoodsDao = new OrderGoodsDao(orderGoodsDaoConfig, this);
        keyDao = new KeyDao(keyDaoConfig, this);

        registerDao(Account.class, accountDao);
        registerDao(OrderGoods.class, orderGoodsDao);
        registerDao(Key.class, keyDao);
    }
    
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public OrderGoodsDao getOrderGoodsDao() {
        return orderGoodsDao;
    }

    public KeyDao getKeyDao() {
        return keyDao;
    }

}
