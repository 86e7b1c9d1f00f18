// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

/**
 * The OCSP service for the German signature act (SigG) profile; it asks and checks as the
 * ISIS-MTT service does.
 */
public class SigGOCSPService extends ISISMTTOCSPService {
}
