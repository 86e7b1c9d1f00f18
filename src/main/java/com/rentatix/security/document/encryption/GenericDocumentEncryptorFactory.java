/*
 * Chooses an encryptor by document type. It looks up the factories CryptEnvironment holds for the
 * document's type, takes the first as preferred, and lets its createProcessor build the encryptor
 * from the same args. An empty lookup or a null processor both end in ObjectCreationException.
 */
package com.rentatix.security.document.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.crypt.CryptEnvironment;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericDocumentEncryptorFactory extends CommonDocumentEncryptorFactory {

    public static final String ID = GenericDocumentEncryptorFactory.class
            .getName();

    protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args)
            throws ObjectCreationException {
    	IDocumentEncryptorFactory delegateFactory = getPreferredMethodFactory(document);
        if (delegateFactory == null) {
			throw new ObjectCreationException(
					"no corresponding encryptor available"); //$NON-NLS-1$
        }
        // The args are passed on unchanged; the document itself is not handed to the delegate
        // here.
        IDocumentEncryptor encryptor = (IDocumentEncryptor) delegateFactory.createProcessor(args);
		if (encryptor == null) {
			throw new ObjectCreationException("failed creating IProcessor with provided arguments"); //$NON-NLS-1$
		}
        return (CommonProcessor) encryptor;
    }

    protected IDocumentEncryptorFactory getPreferredMethodFactory(IDocument document) {
    	IProcessorFactory[] factories = CryptEnvironment.get().getDocumentEncryptorFactories(document.getType());
    	// A null array and an empty array are treated alike as "no encryptor available".
    	if ((factories == null) || (factories.length == 0)) {
			return null;
		}
    	// The array order decides the choice, and later factories are never consulted.
    	return (IDocumentEncryptorFactory) factories[0];
    }
    
	@Override
	public Class getService() {
		return Object.class;
	}
	
	protected boolean isDelegatingFactory() {
		return true;
	}

}
