package com.brireza.helper;

import androidx.lifecycle.c_2;

import database.Database;

import databasecore.DatabaseRepo;
import databasecore.RepoManager;
import databasecore.RepoPauseTask;
import databasecore.RepoResumeTask;

import support.Logger;

/**
 * Process lifecycle observer. Only f() and e() act: they record foreground state and queue a repo
 * resume or pause.
 */
public class ApplicationObserver implements c_2 {
    public boolean foreground = false;

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void f() {
        // The flag is set before the database work, so it holds even when that work throws.
        this.foreground = true;
        try {
            Database database = Database.getInstance();
            database.ensureRepo();
            DatabaseRepo repo = database.repo;
            RepoManager repoManager = RepoManager.instance;
            repo.scheduleNow(new RepoResumeTask(repo));
        } catch (Exception e) {
            // Failures are only logged; the flag stays set and no task is queued.
            Logger.logDatabaseError(e);
        }
    }

    @Override
    public final void e() {
        // Mirrors f(): foreground is cleared first, then a pause task is queued.
        this.foreground = false;
        try {
            Database database = Database.getInstance();
            database.ensureRepo();
            DatabaseRepo repo = database.repo;
            RepoManager repoManager = RepoManager.instance;
            repo.scheduleNow(new RepoPauseTask(repo));
        } catch (Exception e) {
            Logger.logDatabaseError(e);
        }
    }
}
