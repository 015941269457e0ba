// Stand-in for the service framework (org.jlab.coda.clara.user): the base of Java services.
package org.jlab.coda.clara.user;

import org.jlab.coda.clara.core.ICService;

public abstract class JService implements ICService {
}
