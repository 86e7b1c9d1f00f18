/*
 * Creates keystore password changers and describes the keystore files they accept.
 * basicCreateFilebasedPasswordChanger copies the alias and both store passwords from the arguments
 * into a new KeystorePasswordChanger. getSupportedFileExtensions builds the extension groups that
 * the wizard's file chooser offers. ID is the key by which the wizard factory finds this processor
 * factory.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.security.tools.password.FileBasedPasswordChanger;
import com.rentatix.security.tools.password.FileBasedPasswordChangerFactory;
import com.rentatix.tools.deprecated.FileExtension;
import com.rentatix.tools.deprecated.FileExtensionSet;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.Arrays;

public class KeystorePasswordChangerFactory extends
		FileBasedPasswordChangerFactory {

	static final public MessageBundle Msg = PACKAGE.Messages;

	final static public String ID = KeystorePasswordChangerFactory.class
			.getName();

	@Override
	protected FileBasedPasswordChanger basicCreateFilebasedPasswordChanger(
			IArgs args) {
		KeystorePasswordChanger idFactory = new KeystorePasswordChanger(this);
		// The alias argument must be a String or absent; when it is absent the alias stays null,
		// and the changer then picks the first key entry.
		idFactory.setAlias((String) args
				.get(KeystorePasswordChanger.ARG_ALIAS));
		// The store passwords are read from "storePassword" and "newStorePassword", with null as
		// the innermost default.
		idFactory.setOldStorePassword(ArgTools.getCharArray(args,
				KeystorePasswordChanger.ARG_OLDSTOREPASSWORD, ArgTools
						.getCharArray(args,
								KeystorePasswordChanger.ARG_OLDSTOREPASSWORD,
								null)));
		idFactory.setNewStorePassword(ArgTools.getCharArray(args,
				KeystorePasswordChanger.ARG_NEWSTOREPASSWORD, null));
		return idFactory;
	}

	@Override
	public IFileExtensionSet getSupportedFileExtensions() {
		// A new set is built on every call, with three groups in order: JKS, PKCS12, and one that
		// combines both; the descriptions come from the package message bundle.
		FileExtensionSet result = new FileExtensionSet();
		FileExtension jksExtension = new FileExtension(
				Msg.getString("KeystorePasswordChangerFactory.FileDescriptionJKS"));
		jksExtension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_JKS));
		result.addExtension(jksExtension);
		FileExtension pkcs12Extension = new FileExtension(
				Msg.getString("KeystorePasswordChangerFactory.FileDescriptionPKCS12"));
		pkcs12Extension.addAllExtensions(Arrays
				.asList(KeyStoreFacade.TYPES_PKCS12));
		result.addExtension(pkcs12Extension);
		FileExtension allExtension = new FileExtension(
				Msg.getString("KeystorePasswordChangerFactory.FileDescriptionAll"));
		allExtension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_JKS));
		allExtension.addAllExtensions(Arrays
				.asList(KeyStoreFacade.TYPES_PKCS12));
		result.addExtension(allExtension);
		return result;
	}

}
