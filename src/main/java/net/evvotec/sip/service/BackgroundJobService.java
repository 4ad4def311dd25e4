/*
 * Runs queued background jobs for the active session. onCreate builds a JobHandler from the
 * session's context, job repository and job API providers and keeps it in jobHandler. c hands each
 * incoming job to that handler, with JobStartCallback and JobErrorCallback bound to this service
 * and the job. When there is no app component or no active session, jobHandler stays null and c
 * passes jobs nowhere.
 */
package net.evvotec.sip.service;

import android.content.Context;

import core.base.mobile.di.component.AppComponent;
import core.base.mobile.di.component.BaseComponent;
import core.base.mobile.di.component.session.SessionComponent;
import core.base.mobile.di.component.session.SessionStatus;
import core.base.mobile.di.component.session.jobs.JobHandlerProvider;
import core.base.mobile.di.component.session.jobs.JobModule;
import core.base.mobile.domain.interactor.jobs.JobHandler;
import core.base.mobile.domain.remote.api.jobs.JobApi;
import core.base.mobile.domain.repository.jobs.JobRepository;
import core.base.mobile.service.JobErrorCallback;
import core.base.mobile.service.JobStartCallback;

import com.firebase.jobdispatcher.JobService;

import java.util.Objects;

import net.evvotec.sip.CallScapeApp;

import o.g.a.s;

/**
 * Runs queued background jobs
 */
public class BackgroundJobService extends JobService {

    /**
     * Null until onCreate finds an active session, and null for the service's lifetime otherwise.
     */
    public JobHandler jobHandler;

    @Override
    public boolean c(s job) {
        // Read into a local once so the null check and the call use the same reference; the method
        // returns false whether or not a handler exists.
        JobHandler handler = jobHandler;
        if (handler != null) {
            handler.handleJob(job.e())
                    .s(new JobStartCallback(this, job),
                            new JobErrorCallback(this, job));
        }
        return false;
    }

    @Override
    public boolean d(s job) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseComponent appComponent = CallScapeApp.appComponent;
        // When the app component does not exist yet, the method returns early and leaves
        // jobHandler null.
        if (appComponent == null) {
            return;
        }
        SessionStatus sessionStatus = ((AppComponent) appComponent).getSessionStatus();
        if (sessionStatus != null && sessionStatus.isActive()) {
            SessionComponent sessionComponent = sessionStatus.getSessionComponent();
            JobModule module = new JobModule();
            AppComponent.SessionComponentImpl component = (AppComponent.SessionComponentImpl) sessionComponent;
            Objects.requireNonNull(component);
            AppComponent app = component.appComponent;
            AppComponent.SessionComponentImpl session = component.sessionComponent;
            x.a.a<Context> contextProvider = app.contextProvider;
            x.a.a<JobRepository> jobRepositoryProvider = session.jobRepositoryProvider;
            x.a.a<JobApi> jobApiProvider = session.jobApiProvider;
            x.a.a provider = new JobHandlerProvider(module, contextProvider, jobRepositoryProvider, jobApiProvider);
            // cache the created handler
            jobHandler = (JobHandler) (!(provider instanceof w.b.a) ? new w.b.a<>(provider) : provider).get();
        }

    }
}
