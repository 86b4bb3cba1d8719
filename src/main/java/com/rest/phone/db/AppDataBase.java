package com.rest.phone.db;

import app.dao.TimingTaskDao;

import g.s.h_2;

/**
 * Abstract database. AppDataBase_Impl supplies the concrete DAO.
 */
public abstract class AppDataBase extends h_2 {
    public abstract TimingTaskDao getTimingTaskDao();
}
