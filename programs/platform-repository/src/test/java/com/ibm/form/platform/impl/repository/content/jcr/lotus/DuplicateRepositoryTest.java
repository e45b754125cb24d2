package com.ibm.form.platform.impl.repository.content.jcr.lotus;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.repository.content.RepositoryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Two JCR repositories configured onto the same database are refused, with a message
 * naming both.
 */
class DuplicateRepositoryTest {

    private final List<JCRLotusRepository> registered = new ArrayList<JCRLotusRepository>();

    private JCRLotusRepository repository(String name, String databaseName) {
        JCRLotusRepository repo = new JCRLotusRepository() {
            @Override
            public Object getService(Class clazz) {
                return clazz == RepositoryService.class ? (RepositoryService) () -> (Collection) registered : null;
            }
        };
        repo.setName(name);
        repo.setDatabaseName(databaseName);
        registered.add(repo);
        return repo;
    }

    @Test
    void sameDatabaseIsRefused() {
        JCRLotusRepository first = repository("first", "JCRDERBY");
        repository("second", "JCRDERBY");
        ServicesPlatformException ex = assertThrows(ServicesPlatformException.class, first::checkForDuplicateRepo);
        assertTrue(ex.getMessage().contains("first") && ex.getMessage().contains("second"), ex.getMessage());
    }

    @Test
    void otherDatabaseIsAccepted() {
        JCRLotusRepository first = repository("first", "JCRDERBY");
        repository("second", "OTHERDB");
        assertDoesNotThrow(first::checkForDuplicateRepo);
    }
}
