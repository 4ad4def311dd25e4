package net.evvotec.sip.data.repository.messaging;

import java.util.concurrent.Callable;

/**
 * Reads the stored primary IPS domain when it runs; a domain never stored reads as empty.
 */
public final class RepositoryCallable implements Callable<String> {
    public final MessagingRepository repository;
    public final int kind;

    public RepositoryCallable(MessagingRepository repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public final String call() {
        String domain = repository.ipsDomainStorage.getPrimaryIpsDomain();
        return domain != null ? domain : "";
    }
}
