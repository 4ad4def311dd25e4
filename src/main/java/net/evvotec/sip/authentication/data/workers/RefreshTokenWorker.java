/*
 * Keeps an account token refreshed in the background through WorkManager. enqueueRefreshToken
 * schedules one unique, network-constrained job per token type, delayed until half of the stored
 * token's lifetime has passed when that token is valid. doWork reads the token type back from the
 * input data, forces a refresh only if the token is missing, invalid or already due, and then
 * calls enqueueRefreshToken again, so each successful run schedules the next one. A failed forced
 * refresh ends the chain, while an exception asks WorkManager to retry with linear backoff.
 */
package net.evvotec.sip.authentication.data.workers;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.modules.sip.authentication.data.local.storage.token.TokenProvider;
import app.modules.sip.authentication.data.model.token.AccountToken;
import app.modules.sip.authentication.data.repository.token.RefreshTokenRepository;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RefreshTokenWorker extends Worker {

    /**
     * Scheduling helpers shared by outside callers and by doWork itself.
     */
    public static final Companion Companion = new Companion(null);

    public final TokenProvider tokenProvider;

    public final RefreshTokenRepository refreshTokenRepository;

    public final WorkManager workManager;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final void enqueueRefreshToken(WorkManager workManager, final String tokenType, TokenProvider tokenProvider) {
            AccountToken accountToken = tokenProvider.getAccountToken(tokenType);
            // The job waits until some network connection is available.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            // The key "tokenTypeParameter" must match the one doWork reads; the 10000 ms linear
            // backoff applies whenever doWork returns Retry.
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(RefreshTokenWorker.class)
                    .setInputData(new Data.Builder().putString("tokenTypeParameter", tokenType).build())
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS);
            // A missing or invalid token gets no delay, so the job runs as soon as its network
            // constraint is met.
            if (accountToken != null && accountToken.isValid()) {
                long j = getSecondsUntilRefresh(accountToken);
                // Zero or a negative value means the half-way point has already passed, so the job
                // is left to run immediately.
                if (j > 0) {
                    builder.setInitialDelay(j, TimeUnit.SECONDS);
                }
            }
            // The unique name includes the token type, and REPLACE cancels any pending request
            // with that name, so each type has at most one queued refresh.
            workManager.enqueueUniqueWork("workForRefreshingTokenWithType_" + tokenType, ExistingWorkPolicy.REPLACE, builder.build());
        }

        // Seconds left until half of the token lifetime has passed.
        public final long getSecondsUntilRefresh(AccountToken accountToken) {
            // issuedAt and expiresIn are compared against this value, so they are treated as
            // seconds.
            long toSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            long issuedAt = accountToken.issuedAt;
            // With issuedAt 1000, expiresIn 3600 and now 2000, the result is 1800 + 1000 - 2000 =
            // 800 seconds; integer division drops the odd second of an odd lifetime.
            return accountToken.expiresIn / 2 + issuedAt - toSeconds;
        }
    }

    /**
     * Returns Failure when the input has no string token type or a forced refresh yields null,
     * Success after rescheduling, and Retry on any exception.
     */
    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        try {
            Object obj = getInputData().getKeyValueMap().get("tokenTypeParameter");
            // An absent or non-string value leaves str null, which ends with Failure and no
            // rescheduling.
            String str = obj instanceof String ? (String) obj : null;
            if (str == null) {
                result = new ListenableWorker.Result.Failure();
            } else {
                AccountToken accountToken = this.tokenProvider.getAccountToken(str);
                Companion companion = Companion;
                // The refresh is forced only when the token is missing, invalid or due; a
                // still-fresh token skips the network call and goes straight to rescheduling.
                if ((accountToken == null || !accountToken.isValid() || companion.getSecondsUntilRefresh(accountToken) <= 0L) && this.refreshTokenRepository.forceRefreshedApiToken(str) == null) {
                    result = new ListenableWorker.Result.Failure();
                } else {
                    companion.enqueueRefreshToken(this.workManager, str, this.tokenProvider);
                    result = new ListenableWorker.Result.Success();
                }
            }
        } catch (Exception e2) {
            // Any exception, including one from the refresh call, becomes Retry, so WorkManager
            // reruns the job after the backoff set at enqueue time.
            result = new ListenableWorker.Result.Retry();
        }
        return result;
    }

    /**
     * The extra dependencies mean this worker must be created through a WorkerFactory that
     * supplies them.
     */
    public RefreshTokenWorker(Context appContext, WorkerParameters workerParameters, TokenProvider tokenProvider, RefreshTokenRepository refreshTokenRepository, WorkManager workManager) {
        super(appContext, workerParameters);
        this.tokenProvider = tokenProvider;
        this.refreshTokenRepository = refreshTokenRepository;
        this.workManager = workManager;
    }
}
