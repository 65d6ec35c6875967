/*
 * Turns one parsed 'architecture' XML element into a model the code generator queries, and
 * produces generated source text from it. The constructor reads four things: the optional GUI
 * type, the list of database access stages, optional default log filenames, and an optional
 * language definition set. It also rejects log filenames that contain a backslash. setParent then
 * hands the application to every stage and pushes the GUI type to it. The query methods walk the
 * same stage list to answer four requests: which servlet files to create, which client-database
 * classes to print, what GUI classpath to use, and what language-definition code to emit. When the
 * language definition set is absent, the two language methods fall back to fixed built-in blocks
 * of generated source instead of asking a JgLanguageDefinition.
 */
package dalrotro.melbagenerator.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcFile;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.languagedefinitions.JgLanguageDefinition;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
* Content the application database access to create architecture classes for the application.
*/
public class JgArchitecture extends AbstractAnalysedElement {
 //------------
 // Marker interface
 //------------
 interface Marker {}

 //------------
 // Public static
 //------------
 public static XmlElementAnalyser createXmlElementAnalyser (final boolean bReadOnly ) throws FatalException {
  // The factory hands out an anonymous analyser. bReadOnly must be final because the anonymous
  // class captures it, so every element this analyser handles gets the same read-only flag.
  return new XmlElementAnalyser() {
   // Each call builds a fresh JgArchitecture from the given content. Any FatalException raised by
   // the constructor's checks propagates to whoever drives the analyser.
   public AnalysedElement analyseContent(XmlElementContent elementContent) throws FatalException {
    // The constructor is private, so this analyser is the only way code outside this class can
    // obtain an instance.
    return new JgArchitecture(elementContent,bReadOnly);
   }
  };
 }

 //------------
 // Private static
 //------------

 private static void printDeprecatedServerLanguageDefinitions (JcOverClassContent content) throws FatalException {
	 // Marks the start of the fallback server block in the generated output. It is used only when
	 // no languageDefinitionSet was read.
	 content.appendTitleComment("DEPRECATED VERSION - Language Definition (french version 08 dec 2002)");

		// Everything appended from here to the closing brace is raw Java source for the generated
		// class. Names such as PacketFromClientAnalyser and DatabaseCommunication only have to
		// resolve where that generated code is compiled, not here.
		content.appendLine("protected void initServerLanguageDefinitions(DefaultCustomization paramDefault) throws FatalException {");
		// Lines starting with // are copied verbatim and become comments in the generated source.
		content.appendLine("// --- server language string ---");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_BECAUSE_DEPENDENCIES, \"Suppression impossible,\\nles d\\u00e9pendances suivantes doivent \\ufffdtre supprim\\u00e9es auparavant :\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_RECORD, \"Ajout impossible,\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_RECORDS, \"Ajouts impossibles,\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_UPDATE_RECORD, \"Modification impossible,\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_UPDATE_RECORDS, \"Modifications impossibles,\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_RECORD, \"Suppression impossible,\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_RECORDS, \"Suppressions impossibles,\");");
		// Like every other line in this block, this one only appends text. Nothing is checked here
		// against the constants it names, so a misspelled constant surfaces only when the
		// generated code is compiled.
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_RECORD_IS_LOCKED_BY, \"un utilisateur a verrouill\\u00e9 cet enregistrement :\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_RECORDS_ARE_LOCKED_BY, \"enregistrements sont verrouill\\u00e9s par :\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.WORD_UNKNOWN, \"<inconnu>\");");
		// The _START and _END keys are registered as separate strings under the same class-name
		// scope. The two lines must stay paired for the generated code to find both parts.
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_BECAUSE_PK_IS_ALREADY_EXISTING_START, \"Ajout impossible :\\nil existe d\\u00e9j\\u00e0\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.PacketFromClientAnalyser\", PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_BECAUSE_PK_IS_ALREADY_EXISTING_END, \"enregistrement(s) d'identifiant :\");");
		// From here on the scope string switches to DatabaseCommunication. The key constants come
		// from that class, so the class-name string and the constant's owner must match on each
		// line.
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_INSERTED_OK_START, \"Ajout de\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_INSERTED_OK_END, \"enregistrement(s)   ... ok\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_UPDATED_OK_START, \"Modification de\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_UPDATED_OK_END, \"enregistrement(s)   ... ok\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_DELETED_OK_START, \"Suppression de\");");
		content.appendLine("paramDefault.setParameter(\"lannovo.server.DatabaseCommunication\", DatabaseCommunication.MSGPART_RECORD_DELETED_OK_END, \"enregistrement(s)   ... ok\");");
		// Closes the emitted method. The caller's content therefore holds exactly one title
		// comment plus this one method.
		content.appendLine("}");



 }

 /**
  * This is the client counterpart of the server block. It emits a private method, where the server
  * block emits a protected one, and it registers dialog objects as well as strings.
  */
 private static void printDeprecatedClientLanguageDefinitions (JcOverClassContent content) throws FatalException {
	 // This title comment also reaches the generated output. It is the only marker separating this
	 // fallback text from a definition produced by JgLanguageDefinition.
	 content.appendTitleComment("DEPRECATED VERSION - Language Definition (french version 26 nov 2002)");

	// The emitted method's parameter name paramDefault must match every setParameter line below,
	// because all of them are plain text referring to it.
	content.appendLine("private void initClientLanguageDefinitions(DefaultCustomization paramDefault) throws FatalException {");
	content.appendLine("// --- dialog box ---");
	content.appendLine("GeneralSimpleResponseBox simpleDialog = new GeneralSimpleResponseBox(\"Extr\uFFFDmit\uFFFD atteinte\");");
	// Each addEtat call pairs a state constant with the label of its button. The variable names
	// simpleDialog, simpleDialog2 and so on must stay unique across the whole emitted method,
	// because they all share one scope.
	content.appendLine("simpleDialog.addEtat(GeneralSimpleResponseBox.STATE_YES, \"OK\");");
	content.appendLine("simpleDialog.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog.setMessageHaut(\"\\n\\n\\nLa fiche actuelle est la premi\uFFFDre fiche,\\nvoulez-vous aller \uFFFD la derni\uFFFDre ?\");");
	// The dialog object itself, not a string, is stored under the Screen key. setParameter is
	// therefore emitted with values of different types.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.Screen\", Screen.DIALOG_PREVIOUS_BUT_FIRST_SCREEN, simpleDialog);");
	// This box mirrors the previous one for the opposite end of the record sequence. Only the
	// message text and the registration key differ.
	content.appendLine("GeneralSimpleResponseBox simpleDialog2 = new GeneralSimpleResponseBox(\"Extr\uFFFDmit\uFFFD atteinte\");");
	content.appendLine("simpleDialog2.addEtat(GeneralSimpleResponseBox.STATE_YES, \"OK\");");
	content.appendLine("simpleDialog2.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog2.setMessageHaut(\"\\n\\n\\nLa fiche actuelle est la derni\uFFFDre fiche,\\nvoulez-vous revenir \uFFFD la premi\uFFFDre ?\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.Screen\", Screen.DIALOG_NEXT_BUT_LAST_SCREEN, simpleDialog2);");
	// Each UpdateDialog section below follows the same pattern. It builds a question box, a report
	// box with a single CANCEL state and a bottom message, and an error box with beep enabled. The
	// three are then combined into one UpdSimpleResponseBox.
	content.appendLine("// - UpdateDialog cardForm_insertMode - onClose");
	content.appendLine("GeneralSimpleResponseBox simpleDialog3 = new GeneralSimpleResponseBox(\"Annulation\");");
	content.appendLine("simpleDialog3.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	// Insert-mode close is the only insert section in which three choices, YES, NO and CANCEL, are
	// offered together with a top warning message.
	content.appendLine("simpleDialog3.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Abondonner l'ajout\");");
	content.appendLine("simpleDialog3.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre l'ajout\");");
	// The message is padded with emitted \\n and spaces to lay it out vertically. These are plain
	// text here and only become whitespace in the generated program.
	content.appendLine("simpleDialog3.setMessageHaut(\"\\n        ATTENTION :\\n\\nDes modifications sont d\uFFFDtect\uFFFDes,\\n\\n        voulez vous quand m\uFFFDme abandonner ?\\n\\n\\n      \");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog4 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog4.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog4.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog5 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog5.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog5.setBeep(true);");
	// The constructor arguments always run question, report, error. Every later
	// UpdSimpleResponseBox line keeps that order, so a new section should too.
	content.appendLine("UpdSimpleResponseBox updateDialog = new UpdSimpleResponseBox(simpleDialog3, simpleDialog4, simpleDialog5);");
	// The key constant selects which insert-mode action uses this triple. Keys under
	// CardFormInsertManager are registered once each in this method.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.UPDDIALOG_SAVE_ONCLOSE, updateDialog);");
	// The hide case offers a separate NO choice alongside CANCEL, unlike the save-only sections
	// that follow.
	content.appendLine("// - UpdateDialog cardForm_insertMode - onHide");
	content.appendLine("GeneralSimpleResponseBox simpleDialog6 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog6.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog6.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Non\");");
	content.appendLine("simpleDialog6.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog6.setMessageHaut(\"Voulez-vous enregistrer cette nouvelle fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog7 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog7.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog7.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog8 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog8.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog8.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog2 = new UpdSimpleResponseBox(simpleDialog6, simpleDialog7, simpleDialog8);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.UPDDIALOG_SAVE_ONHIDE, updateDialog2);");
	// The onSave, onNextInsert and onGoToUpdate sections offer only YES and CANCEL. They differ
	// mainly in the report text shown after saving and in the registration key.
	content.appendLine("// - UpdateDialog cardForm_insertMode - onSave");
	content.appendLine("GeneralSimpleResponseBox simpleDialog9 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog9.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog9.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog9.setMessageHaut(\"Voulez-vous vraiment enregistrer cette nouvelle fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog10 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog10.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog10.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog11 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog11.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog11.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog3 = new UpdSimpleResponseBox(simpleDialog9, simpleDialog10, simpleDialog11);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.UPDDIALOG_SAVE_THEN_COMEBACK, updateDialog3);");
	// The report message here announces the move to the next insert. It is registered under
	// SAVE_THEN_INSERT, so the text and the key must change together.
	content.appendLine("// - UpdateDialog cardForm_insertMode - onNextInsert");
	content.appendLine("GeneralSimpleResponseBox simpleDialog12 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog12.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog12.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre l'ajout\");");
	content.appendLine("simpleDialog12.setMessageHaut(\"Voulez-vous vraiment enregistrer cette nouvelle fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog13 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog13.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog13.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes, vous passez \uFFFD l'ajout suivant ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog14 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog14.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog14.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog4 = new UpdSimpleResponseBox(simpleDialog12, simpleDialog13, simpleDialog14);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.UPDDIALOG_SAVE_THEN_INSERT, updateDialog4);");
	// This is the last insert-mode section; its report announces the switch to update mode. It is
	// registered under SAVE_THEN_UPDATE.
	content.appendLine("// - UpdateDialog cardForm_insertMode - onGoToUpdate");
	content.appendLine("GeneralSimpleResponseBox simpleDialog15 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog15.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog15.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre l'ajout\");");
	content.appendLine("simpleDialog15.setMessageHaut(\"Voulez-vous vraiment enregistrer cette nouvelle fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog16 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog16.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog16.setMessageBas(\"\\n\\n\\nFiche ajout\uFFFDe, Vous passez en modification...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog17 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog17.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog17.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog5 = new UpdSimpleResponseBox(simpleDialog15, simpleDialog16, simpleDialog17);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.UPDDIALOG_SAVE_THEN_UPDATE, updateDialog5);");
	// Update-mode sections start here. They use the same triple pattern but register under
	// CardFormUpdateManager keys, so matching constant names such as UPDDIALOG_SAVE_ONCLOSE do not
	// collide between the two managers.
	content.appendLine("// - UpdateDialog cardForm_updateMode - onClose");
	content.appendLine("GeneralSimpleResponseBox simpleDialog18 = new GeneralSimpleResponseBox(\"Annulation\");");
	content.appendLine("simpleDialog18.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog18.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Abondonner les modifications\");");
	content.appendLine("simpleDialog18.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre\");");
	content.appendLine("simpleDialog18.setMessageHaut(\"\\n        ATTENTION :\\n\\nDes modifications sont d\uFFFDtect\uFFFDes,\\n;\\n        voulez vous quand m\uFFFDme abandonner ?\\n\\n\\n      \");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog19 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog19.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog19.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog20 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog20.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog20.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog6 = new UpdSimpleResponseBox(simpleDialog18, simpleDialog19, simpleDialog20);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SAVE_ONCLOSE, updateDialog6);");
	content.appendLine("// - UpdateDialog cardForm_updateMode - onHide");
	content.appendLine("GeneralSimpleResponseBox simpleDialog21 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog21.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog21.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Non\");");
	content.appendLine("simpleDialog21.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog21.setMessageHaut(\"Voulez-vous enregistrer les modifications ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog22 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog22.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog22.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog23 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog23.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog23.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog7 = new UpdSimpleResponseBox(simpleDialog21, simpleDialog22, simpleDialog23);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SAVE_ONHIDE, updateDialog7);");
	// The filter-change case reuses the three-choice layout of the hide case with its own key,
	// UPDDIALOG_SAVE_ONCHANGEFILTER.
	content.appendLine("// - UpdateDialog cardForm_updateMode - onChangeFilter");
	content.appendLine("GeneralSimpleResponseBox simpleDialog24 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog24.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog24.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Non\");");
	content.appendLine("simpleDialog24.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog24.setMessageHaut(\"Voulez-vous enregistrer les modifications ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog25 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog25.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog25.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog26 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog26.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog26.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog8 = new UpdSimpleResponseBox(simpleDialog24, simpleDialog25, simpleDialog26);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SAVE_ONCHANGEFILTER, updateDialog8);");
	content.appendLine("// - UpdateDialog cardForm_updateMode - onSave");
	content.appendLine("GeneralSimpleResponseBox simpleDialog27 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog27.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog27.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog27.setMessageHaut(\"Voulez-vous vraiment enregistrer les modifications ?\\n\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog28 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog28.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog28.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog29 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog29.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog29.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog9 = new UpdSimpleResponseBox(simpleDialog27, simpleDialog28, simpleDialog29);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SAVE_THEN_COMEBACK, updateDialog9);");
	// After an insert, saving and moving on to the next insert gets its own triple. Its report
	// text has two lines, and it is registered under SAVE_THEN_INSERT.
	content.appendLine("// - UpdateDialog cardForm_updateMode - afterInsert_onGoToNextInsert");
	content.appendLine("GeneralSimpleResponseBox simpleDialog30 = new GeneralSimpleResponseBox(\"Enregistrer\");");
	content.appendLine("simpleDialog30.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Enregistrer\");");
	content.appendLine("simpleDialog30.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog30.setMessageHaut(\"Voulez-vous vraiment enregistrer les modifications ?\\n\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog31 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog31.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog31.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\nVous passez \uFFFD un nouvel ajout...\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog32 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog32.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog32.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog10 = new UpdSimpleResponseBox(simpleDialog30, simpleDialog31, simpleDialog32);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SAVE_THEN_INSERT, updateDialog10);");
	// Deletion still uses the three-box wrapper, so the report box is shown after a delete just as
	// after a save.
	content.appendLine("// - UpdateDialog cardForm_updateMode - onDelete");
	content.appendLine("GeneralSimpleResponseBox simpleDialog33 = new GeneralSimpleResponseBox(\"Suppression\");");
	content.appendLine("simpleDialog33.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Suppression\");");
	content.appendLine("simpleDialog33.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog33.setMessageHaut(\"Voulez-vous vraiment supprimer cette fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog34 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog34.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog34.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog35 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog35.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog35.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog11 = new UpdSimpleResponseBox(simpleDialog33, simpleDialog34, simpleDialog35);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SUPPR, updateDialog11);");
	// After an insert, the delete question offers two distinct confirming choices, YES and NO,
	// each with its own label, plus CANCEL.
	content.appendLine("// - UpdateDialog cardForm_updateMode - afterInsert_onDelete");
	content.appendLine("GeneralSimpleResponseBox simpleDialog36 = new GeneralSimpleResponseBox(\"Suppression\");");
	content.appendLine("simpleDialog36.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Suppression et fermeture\");");
	content.appendLine("simpleDialog36.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Suppression et nouvel ajout\");");
	content.appendLine("simpleDialog36.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog36.setMessageHaut(\"Voulez-vous vraiment supprimer cette fiche ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog37 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog37.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog37.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog38 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog38.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog38.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog12 = new UpdSimpleResponseBox(simpleDialog36, simpleDialog37, simpleDialog38);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.UPDDIALOG_SUPPR_AFTER_INSERT, updateDialog12);");
	// This box is registered directly, without an UpdSimpleResponseBox, so the value stored under
	// NOSAVE_THEN_COMEBACK is a GeneralSimpleResponseBox. It uses a bottom message instead of a
	// top one.
	content.appendLine("GeneralSimpleResponseBox simpleDialog39 = new GeneralSimpleResponseBox(\"Ajout termin\uFFFD\");");
	content.appendLine("simpleDialog39.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Terminer\");");
	content.appendLine("simpleDialog39.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre la modification\");");
	content.appendLine("simpleDialog39.setMessageBas(\"\\n\\n\\nCet ajout est termin\uFFFD\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.NOSAVE_THEN_COMEBACK, simpleDialog39);");
	// This box is also registered unwrapped, and it alone among these offers three states for the
	// no-save case, under NOSAVE_THEN_NEXT_INSERT.
	content.appendLine("GeneralSimpleResponseBox simpleDialog40 = new GeneralSimpleResponseBox(\"Ajout suivant\");");
	content.appendLine("simpleDialog40.addEtat(GeneralSimpleResponseBox.STATE_YES, \"OK\");");
	content.appendLine("simpleDialog40.addEtat(GeneralSimpleResponseBox.STATE_NO, \"Terminer\");");
	content.appendLine("simpleDialog40.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Reprendre la modification\");");
	content.appendLine("simpleDialog40.setMessageBas(\"\\nCet ajout est termin\uFFFD\\nVous passez au suivant...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.NOSAVE_THEN_NEXT_INSERT, simpleDialog40);");
	// The list form gets one wrapped delete dialog. Its key constant lives on ListForm rather than
	// on the card managers.
	content.appendLine("// - UpdateDialog listForm - onDelete");
	content.appendLine("GeneralSimpleResponseBox simpleDialog41 = new GeneralSimpleResponseBox(\"Suppression\");");
	content.appendLine("simpleDialog41.addEtat(GeneralSimpleResponseBox.STATE_YES, \"Suppression\");");
	content.appendLine("simpleDialog41.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"Annuler\");");
	content.appendLine("simpleDialog41.setMessageHaut(\"Voulez-vous vraiment supprimer cet enregistrement ?\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog42 = new GeneralSimpleResponseBox(\"Compte-rendu\");");
	content.appendLine("simpleDialog42.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog42.setMessageBas(\"\\n\\n\\nModifications enregistr\uFFFDes ...\\n\");");
	content.appendLine("GeneralSimpleResponseBox simpleDialog43 = new GeneralSimpleResponseBox(\"Erreur\");");
	content.appendLine("simpleDialog43.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog43.setBeep(true);");
	content.appendLine("UpdSimpleResponseBox updateDialog13 = new UpdSimpleResponseBox(simpleDialog41, simpleDialog42, simpleDialog43);");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.UPDDIALOG_SUPPR, updateDialog13);");
	// The '!' boxes from here on are single-button notices. Each has only a CANCEL state labelled
	// OK and is registered unwrapped under its own class's key.
	content.appendLine("GeneralSimpleResponseBox simpleDialog44 = new GeneralSimpleResponseBox(\"!\");");
	content.appendLine("simpleDialog44.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog44.setMessageHaut(\"Action impossible...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.DIALOG_ACTIONIMPOSSIBLE, simpleDialog44);");
	content.appendLine("GeneralSimpleResponseBox simpleDialog45 = new GeneralSimpleResponseBox(\"!\");");
	content.appendLine("simpleDialog45.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog45.setMessageHaut(\"S\uFFFDlection impossible !\\n\\nVous devez d'abord s\uFFFDlectionner\\nune ligne de la liste.\");");
	// This notice is scoped to SelectRecordForm. Its message spans several lines through emitted
	// \\n sequences.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.SelectRecordForm\", SelectRecordForm.DIALOG_SELECTMANQUANT, simpleDialog45);");
	content.appendLine("GeneralSimpleResponseBox simpleDialog46 = new GeneralSimpleResponseBox(\"!\");");
	content.appendLine("simpleDialog46.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog46.setMessageHaut(\"Erreur dans la recherche :\");");
	// Two classes get the same message text under different scopes. Each needs its own box object
	// because each setParameter call stores a separate value.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.field.ImplField\", ImplField.DIALOG_ERR_RECHERCHE, simpleDialog46);");
	content.appendLine("GeneralSimpleResponseBox simpleDialog47 = new GeneralSimpleResponseBox(\"!\");");
	content.appendLine("simpleDialog47.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog47.setMessageHaut(\"Erreur dans la recherche :\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.query.selectbuilder.CriteriaResearchUnit\", CriteriaResearchUnit.DIALOG_ERR, simpleDialog47);");
	content.appendLine("GeneralSimpleResponseBox simpleDialog48 = new GeneralSimpleResponseBox(\"!\");");
	content.appendLine("simpleDialog48.addEtat(GeneralSimpleResponseBox.STATE_CANCEL, \"OK\");");
	content.appendLine("simpleDialog48.setMessageHaut(\"Erreur logicielle pour la partie impressions!!!\\n\");");
	// This is the last dialog registration; everything after it registers strings or sets formats.
	content.appendLine("paramDefault.setParameter(\"lannovo.client.print.PrintManager\", PrintManager.DIALOG_ERROR, simpleDialog48);");
	// Plain string parameters follow. These are labels, titles and message parts keyed the same
	// way as the dialogs.
	content.appendLine("// --- language string ---");
	// The emitted string relies on \\n sequences and leading spaces for its layout. Changing these
	// alters the generated message, not this generator.
	content.appendLine("paramDefault.setParameter(\"lannovo.config.configclient.ManageImplClient\", ManageImplClient.MSG_CONNECTION_ERROR, \"\\n\\n\\n\\n\\n    IMPOSSIBLE DE SE CONNECTER AU SERVEUR\\n\\n\\n  Pri\uFFFDre de contacter votre administrateur\\n\\n\\n  \");");
	content.appendLine("paramDefault.setParameter(\"lannovo.config.configclient.ManageImplClient\", ManageImplClient.FRAME_STARTING_TITLE, \"Chargement...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.config.configclient.ManageImplClient\", ManageImplClient.FRAME_STARTING_LABEL, \"Melba met son bleu ...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.BUTTON_LABEL_SAVE, \"Ajouter\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.BUTTON_LABEL_SAVE_THEN_UPDATE, \"Modifier\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormInsertManager\", CardFormInsertManager.BUTTON_LABEL_SAVE_THEN_NEXT_INSERT, \"Ajout suivant\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.BUTTON_LABEL_SAVE, \"Enregistrer\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.BUTTON_LABEL_DELETE, \"Supprimer\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.BUTTON_LABEL_END_OF_INSERT, \"Terminer l'ajout\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.BUTTON_LABEL_NEXT_INSERT, \"Ajout suivant\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.CardFormUpdateManager\", CardFormUpdateManager.LABEL_CANNOT_SAVE_BECAUSE_NO_CHANGE, \"MODIFICATIONS NON DETECTEES !!!\");");
	// ListForm and SelectRecordForm both register a BUTTON_LABEL_ADD. The class-name string keeps
	// the two apart.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.BUTTON_LABEL_ADD, \"Nouveau\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.POPUP_ITEM_DEFAULT_PRINT, \"Imprimer...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.POPUP_ITEM_EDIT, \"Editer\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.POPUP_ITEM_EXPORT, \"Exporter\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.LABEL_DELETEDSTATE_ROWCOUNT, \"SUPPR !!!\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.EDIT_TITLE, \"Edition\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.SelectRecordForm\", SelectRecordForm.BUTTON_LABEL_ADD, \"Nouveau\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.SelectRecordForm\", SelectRecordForm.BUTTON_LABEL_UNDEF, \"Ne pas d\uFFFDfinir\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.SelectRecordForm\", SelectRecordForm.BUTTON_LABEL_SELECT, \"S\uFFFDl\uFFFDctionner\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.MenuForm\", MenuForm.BUTTON_LABEL_COMEBACK, \"Revenir\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.MenuForm\", MenuForm.BUTTON_LABEL_QUIT, \"Quitter\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.Screen\", Screen.BUTTON_LABEL_COMEBACK, \"Revenir\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.Screen\", Screen.BUTTON_LABEL_QUIT, \"Quitter\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.DependentFrame\", DependentFrame.BUTTONLABEL_COMEBACK, \"Revenir\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.field.FieldContainer\", FieldContainer.MSGPART_ERROR_FOR, \"Erreur pour\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.client.print.PrintPreview\", PrintPreview.BUTTON_LABEL_PRINT, \"Imprimer !\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.client.print.PrintPreview\", PrintPreview.LABEL_TITLE, \"Aper?u avant impression\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.client.print.PrintPreview\", PrintPreview.LABEL_PAGES, \"page(s)\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.ExportPanelControl\", ExportPanelControl.FRAME_TITLE, \"Export - panneau de configuration\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.ExportPanelControl\", ExportPanelControl.LABEL_COLUMN_NAME_AS_FIRST_ROW, \"Noms de colonnes en premi\uFFFDre ligne\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.ExportPanelControl\", ExportPanelControl.LABEL_COLUMNSEPARATOR, \"S\uFFFDparateur de colonnes\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.ExportPanelControl\", ExportPanelControl.LABEL_ROWSEPARATOR, \"S\uFFFDparateur de lignes\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.form.ListForm\", ListForm.EXPORT_BUTTON_LABEL_EDIT_CAPTION, \"Editer\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.SaveToFileExportManager\", SaveToFileExportManager.CAPTION_SAVE, \"Enregistrer sous...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.SaveToFileExportManager\", SaveToFileExportManager.BUTTON_LABEL_SAVE, \"Enregistrer\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.SaveToFileExportManager\", SaveToFileExportManager.TITLE, \"Export - Enregistrer sous...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.screen.export.SaveToFileExportManager\", SaveToFileExportManager.LABEL_FILE, \"Fichier\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.query.selectbuilder.SelectQueryBuilder\", SelectQueryBuilder.MSG_FILTEREDBY, \"filtr\uFFFDe par\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.SchemaTable\", SchemaTable.LIST_TITLE_PREFIX, \"Liste des\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.SchemaTable\", SchemaTable.CARD_TITLE_PREFIX, \"Fiche\");");
	// Every value formatter subclass is scoped by its own class name but reuses the MSG_ERRSTART
	// and MSG_ERREND constants declared on ValueFormater. The class-name string is what separates,
	// for example, the date messages from the time ones.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.DateValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.DateValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas une date (jj-mm-aaaa)...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TimeValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TimeValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un horaire (hh:mm:ss)...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.DateTimeValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.DateTimeValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas une date-heure (jj-mm-aaaa hh:mm:ss)...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.IntegerValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.IntegerValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un nombre entier...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.FloatValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.FloatValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un nombre...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.MoneyValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.MoneyValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un prix...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.BooleanValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.BooleanValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un boole\uFFFDn...\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TextValueFormater\", ValueFormater.MSG_ERRSTART, \"La valeur <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TextValueFormater\", ValueFormater.MSG_ERREND, \"> n'est pas un texte...\");");
	// Only the text formatter adds a three-part too-big message, with START, MIDDLE and END keys,
	// on top of the shared start/end pair.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TextValueFormater\", TextValueFormater.MSG_ERRTOOBIG_START, \"Le texte <\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TextValueFormater\", TextValueFormater.MSG_ERRTOOBIG_MIDDLE, \"> est trop grand : \");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.toserver.schema.TextValueFormater\", TextValueFormater.MSG_ERRTOOBIG_END, \"caract\uFFFDres sont autoris\uFFFDs\");");
	// QueryResult is written fully qualified in the emitted code, so the generated class does not
	// need an import for it.
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.query.result.QueryResult\", lannovo.implclient.query.result.QueryResult.TITLEMESSAGE_DONE, \"  * EFFECTUE(S) *\");");
	content.appendLine("paramDefault.setParameter(\"lannovo.implclient.query.result.QueryResult\", lannovo.implclient.query.result.QueryResult.TITLEMESSAGE_ERROR, \"  * ERREUR(S) *\");");
	// The value format section calls static setters on the formatter classes instead of using
	// paramDefault. The formats therefore apply per formatter class, not per key.
	content.appendLine("// --- value format ---");
	content.appendLine("// - value format: date");
	// There is one display format, day-month-year separated by '-'. Several save formats are then
	// added, so input is accepted in more than one shape.
	content.appendLine("DateValueFormater.setManualDisplayFormat(null, DateValueFormater.PART_DAY, \"-\", DateValueFormater.PART_MONTH, \"-\", DateValueFormater.PART_YEAR, null);");
	content.appendLine("DateValueFormater.addManualSaveFormat(null, DateValueFormater.PART_DAY, \"-\", DateValueFormater.PART_MONTH, \"-\", DateValueFormater.PART_YEAR, null);");
	content.appendLine("DateValueFormater.addManualSaveFormat(null, DateValueFormater.PART_DAY, \"/\", DateValueFormater.PART_MONTH, \"/\", DateValueFormater.PART_YEAR, null);");
	// The month-year save formats fill the third part slot with TimeValueFormater.PART_NOTHING,
	// even though DateValueFormater is the class being configured.
	content.appendLine("DateValueFormater.addManualSaveFormat(null, DateValueFormater.PART_MONTH, \"-\", DateValueFormater.PART_YEAR, null, TimeValueFormater.PART_NOTHING, null);");
	content.appendLine("DateValueFormater.addManualSaveFormat(null, DateValueFormater.PART_MONTH, \"/\", DateValueFormater.PART_YEAR, null, TimeValueFormater.PART_NOTHING, null);");
	content.appendLine("// - value format: time");
	// Time is displayed hour:minute:second. Input is accepted with or without seconds, the shorter
	// form using PART_NOTHING for the missing part.
	content.appendLine("TimeValueFormater.setManualDisplayFormat(null, TimeValueFormater.PART_HOUR, \":\", TimeValueFormater.PART_MINUTE, \":\", TimeValueFormater.PART_SECOND, null);");
	content.appendLine("TimeValueFormater.addManualSaveFormat(null, TimeValueFormater.PART_HOUR, \":\", TimeValueFormater.PART_MINUTE, \":\", TimeValueFormater.PART_SECOND, null);");
	content.appendLine("TimeValueFormater.addManualSaveFormat(null, TimeValueFormater.PART_HOUR, \":\", TimeValueFormater.PART_MINUTE, null, TimeValueFormater.PART_NOTHING, null);");
	content.appendLine("// - value format: date-time");
	// Date-time combines the date and time parts with a space. A date-only input is also accepted
	// through the PART_NOTHING save format.
	content.appendLine("DateTimeValueFormater.setManualDisplayFormat(null, DateTimeValueFormater.PART_DATE, \" \", DateTimeValueFormater.PART_TIME, null);");
	content.appendLine("DateTimeValueFormater.addManualSaveFormat(null, DateTimeValueFormater.PART_DATE, \" \", DateTimeValueFormater.PART_TIME, null);");
	content.appendLine("DateTimeValueFormater.addManualSaveFormat(null, DateTimeValueFormater.PART_DATE, null, DateTimeValueFormater.PART_NOTHING, null);");
	content.appendLine("// - value format: integer");
	// The emitted code uses NumberFormat unqualified, so the generated class needs that name in
	// scope.
	content.appendLine("IntegerValueFormater.setNumberFormat(NumberFormat.getNumberInstance(new java.util.Locale(\"fr\", \"FR\")));");
	content.appendLine("IntegerValueFormater.addManualSaveFormat(\" \");");
	content.appendLine("// - value format: float");
	content.appendLine("FloatValueFormater.setNumberFormat(NumberFormat.getNumberInstance(new java.util.Locale(\"fr\", \"FR\")));");
	// Two save formats are added that differ only in their first argument, so either form is
	// accepted on input.
	content.appendLine("FloatValueFormater.addManualSaveFormat(\",\", \" \");");
	content.appendLine("FloatValueFormater.addManualSaveFormat(\".\", \" \");");
	content.appendLine("// - value format: money");
	// Money uses a currency instance instead of a plain number instance, with the same two save
	// formats as float.
	content.appendLine("MoneyValueFormater.setNumberFormat(NumberFormat.getCurrencyInstance(new java.util.Locale(\"fr\", \"FR\")));");
	content.appendLine("MoneyValueFormater.addManualSaveFormat(\",\", \" \");");
	content.appendLine("MoneyValueFormater.addManualSaveFormat(\".\", \" \");");
	content.appendLine("// - value format: boolean");
	// Booleans get one display pair and two accepted save pairs, so either pair of words is
	// understood on input.
	content.appendLine("BooleanValueFormater.setValueToDisplay(\"oui\", \"non\");");
	content.appendLine("BooleanValueFormater.addValueToSave(\"oui\", \"non\");");
	content.appendLine("BooleanValueFormater.addValueToSave(\"vrai\", \"faux\");");
	// Closes the emitted client method. Like the server block, the content ends up holding one
	// title comment plus this method.
	content.appendLine("}");

 }


 /**
  * The constructor reads everything it needs from the element in one pass and validates the log
  * filenames last. An invalid path therefore aborts construction with a FatalException, and no
  * instance is produced.
  */
 private JgArchitecture(XmlElementContent elementContent, boolean bReadOnly ) throws FatalException {
	 // Field initialisers such as guiType = -1 run right after super returns, before the rest of
	 // this body. The assignments below are therefore not overwritten by them.
	 super(elementContent);
	 // The flag comes from the analyser factory, not from the XML. isModeReadOnly returns it
	 // unchanged.
	 this.bReadOnly = bReadOnly;

	 //-- graphical interface --------------------
  String strGuiType = elementContent.getAttributes().get("guiType", null);
  // When the attribute is absent, guiType keeps -1, which setParent treats as "leave the
  // application's GUI type alone".
  if (strGuiType!=null)
   guiType = JgGraphicalUserInterface.convertType(strGuiType);

  //-- database access stage --------------------
  lstDbAccessStage = elementContent.getChildList( "dbAccessStage" );
  // The child list holds already-analysed JgDbAccessStage objects, which is why the cast is valid.
  // Each stage sets exactly one of the two flags. A mixed list sets both, and an empty list leaves
  // both false.
  ListIterator itDbStage = lstDbAccessStage.listIterator();
  // The loop does not stop at the first match, because both flags may need to be set.
  while ( itDbStage.hasNext() )
   if ( ((JgDbAccessStage)itDbStage.next()).isArchitectureClientDatabase() )
    bArchitectureClientDatabase = true;
   else
    bArchitectureClientServletDatabase = true;

  //-- default logfile --------------------
  if ( elementContent.isChildExisting("defaultDbAccessLog") ) {
   // The default log block is optional. Each of its three filenames is optional as well and stays
   // null when its child element is missing.
   XmlElementContent eltContDefaultLog = elementContent.getUniqueChild("defaultDbAccessLog");
   // Only pcdata is taken, so any attributes on filenameLogUpdate are ignored here.
   if ( eltContDefaultLog.isChildExisting("filenameLogUpdate") )
    defaultFilenameLogUpdate = eltContDefaultLog.getUniqueChild("filenameLogUpdate").getPcData();
   // This is read the same way as the update filename. A null value means stages keep their own
   // setting.
   if ( eltContDefaultLog.isChildExisting("filenameLogSelect") )
    defaultFilenameLogSelect = eltContDefaultLog.getUniqueChild("filenameLogSelect").getPcData();
   // The main log default follows the same rule. All three defaults are then checked for
   // backslashes below.
   if ( eltContDefaultLog.isChildExisting("filenameLogMain") )
    defaultFilenameLogMain = eltContDefaultLog.getUniqueChild("filenameLogMain").getPcData();
  }

  //-- language definition(s) ------------------------------
  if ( ! elementContent.isChildExisting("languageDefinitionSet") ) {
   // Deprecated version of language definition
	  System.err.println("Warning: the element 'languageDefinitionSet' is missing in element 'architecture'. Please add it.");
	  
  } else {
   // New version of language definition
   XmlElementContent eltContLanguageDefinitionSet = elementContent.getUniqueChild("languageDefinitionSet");
   // The one-argument get is used for the main definition name. getMainLanguageDefinition later
   // compares this value with each definition's XML name.
   mainLanguageDefinitionName = eltContLanguageDefinitionSet.getAttributes().get("mainLanguageDefinition");
   // A non-null list marks the new format. When the set element is missing, the list stays null,
   // and both language methods switch to the built-in blocks.
   lstLanguageDefinition = eltContLanguageDefinitionSet.getChildList("languageDefinition");
  }

  //-- test ------------------------------
  if ( defaultFilenameLogUpdate!=null ) {
   if ( defaultFilenameLogUpdate.indexOf('\\')!=-1 )
    throw new FatalException(FatalException.USER_ERROR, this, "In Architecture, the defaultFilenameLogUpdate cannot contains '\\'. Please replace them by '/'");
  }
  // The same check applies to the select log default; a null value skips it.
  if ( defaultFilenameLogSelect!=null ) {
   if ( defaultFilenameLogSelect.indexOf('\\')!=-1 )
    throw new FatalException(FatalException.USER_ERROR, this, "In Architecture, the defaultFilenameLogSelect cannot contains '\\'. Please replace them by '/'");
  }
  // The same check applies to the main log default.
  if ( defaultFilenameLogMain!=null ) {
   if ( defaultFilenameLogMain.indexOf('\\')!=-1 )
    throw new FatalException(FatalException.USER_ERROR, this, "In Architecture, the defaultFilenameLogMain cannot contains '\\'. Please replace them by '/'");
  }
 }


 /** Called by JgApplication to pass the GUI type to the application and to link the database access stages to it. */
 public void setParent(JgApplication application) throws FatalException {
  // This check fails before any stage is touched, so a null application leaves every stage without
  // one.
  if (application==null) throw new FatalException(this,"application is null");

  //-- graphical interface --------------------
  if (guiType!=-1)
   application.getGraphicalUserInterface().setType(guiType);

  //-- database access stage --------------------
  transmitDefaultLogFilenames();
  ListIterator itDbStage = lstDbAccessStage.listIterator();
  // Every stage receives the application, including client-database ones. The list order is kept.
  while ( itDbStage.hasNext() ) {
   // The cast matches the constructor's, since the list holds the analysed stage objects.
   JgDbAccessStage dbStage = (JgDbAccessStage)itDbStage.next();
   // Each stage is linked to the same application instance.
   dbStage.setApplication(application);
  }
 }


 /** Return true for the server is defined in mode 'read only'. */
 public boolean isModeReadOnly() throws FatalException { return bReadOnly; }

 /** Return a confidence ConstList&lt;JcFile&gt; of all servlet files to create, depending of the read only mode (see {@link JgDbAccessStage#getTotalServletFile(boolean)}). */
 public ConstList getListServerFiles() throws FatalException {
  // The servlet list is built fresh on each call from the current stages.
  List lstServerFiles = new ArrayList();

  // Stages are walked in XML order, so the returned filenames follow that order.
  ListIterator itDbAccessStage = lstDbAccessStage.listIterator();
  while ( itDbAccessStage.hasNext() ) {
   JgDbAccessStage dbAccessStage = (JgDbAccessStage)itDbAccessStage.next();
   // Client-database stages are skipped. Only client-servlet-database stages produce a servlet
   // file.
   if ( ! dbAccessStage.isArchitectureClientDatabase() ) {
    // The read-only flag is passed down, so the filename each stage returns can depend on the
    // mode.
    JcFile strServletFile = dbAccessStage.getTotalServletFile(isModeReadOnly());
    // No duplicate check is made, so two stages returning the same name both appear.
    lstServerFiles.add(strServletFile);
   }
  }

  // The list is wrapped as a ConstList. With no servlet stages, the result is an empty wrapped
  // list.
  return ConstList.createConfidence(lstServerFiles);
 }

 /**
  * This emits, per client-database stage, a title comment naming the database, then two generated
  * classes. Servlet stages produce nothing here.
  */
 public void printArchitectureClientDatabaseClasses (JcFile file) throws FatalException {
  // The flag set by the constructor skips the loop entirely when no stage is a client-database
  // one.
  if ( hasArchitectureClientDatabase() ) {
   // This walks the same list the flag was computed from. The output order matches XML order.
   ListIterator itDbAccessStage = lstDbAccessStage.listIterator();
   while ( itDbAccessStage.hasNext() ) {
    JgDbAccessStage dbAccessStage = (JgDbAccessStage)itDbAccessStage.next();
    // The same test as the constructor's selects which stages are emitted.
    if ( dbAccessStage.isArchitectureClientDatabase() ) {
     // String.valueOf means a null official name prints as the word null instead of throwing.
     file.appendTitleComment("database ".concat(String.valueOf(dbAccessStage.getDatabase().getOfficialName())));
     // The class without a server is appended before the analyser class. The two are always
     // emitted as a pair for each stage.
     file.append( dbAccessStage.createHoHeNoServerClass() );
     // The read-only mode is forwarded so the analyser class can differ between modes.
     file.append( dbAccessStage.createAnalyserClass(isModeReadOnly()) );
    }

   }
  }
 }

 /** Return TRUE if at least ones dbAccessStage have the attribute architectureClientDatabase=TRUE */
 public boolean hasArchitectureClientDatabase() throws FatalException {
  // The value was fixed in the constructor; later changes to the stages do not update it.
  return bArchitectureClientDatabase;
 }
 /**
  * This flag is true when at least one stage is not a client-database stage. It was also computed
  * once, in the constructor.
  */
 public boolean hasArchitectureClientServletDatabase() throws FatalException {
  // Both flags may be true at the same time when the stage list mixes the two kinds.
  return bArchitectureClientServletDatabase;
 }

 /**
  * This answers whether getGuiClasspath will succeed. Call it first, because getGuiClasspath
  * throws when no stage contributes a classpath.
  */
 public boolean hasGuiClasspath () throws FatalException {
  // The scan stops at the first client-database stage that has a classpath.
  ListIterator itDbAccessStage = lstDbAccessStage.listIterator();
  while ( itDbAccessStage.hasNext() ) {
   JgDbAccessStage dbAccessStage = (JgDbAccessStage)itDbAccessStage.next();
   // The condition must stay identical to the filter in getGuiClasspath, otherwise the two methods
   // would disagree.
   if ( dbAccessStage.isArchitectureClientDatabase() && dbAccessStage.hasClasspath() )
    return true;
  }
  // This is reached for an empty list or when no client-database stage has a classpath.
  return false;
 }
 /**
  * The method joins the classpaths of client-database stages, normalising separators. Example:
  * "a.jar;" and ";b.jar" give "a.jar;" then "a.jar;b.jar;". The final trim returns "a.jar;b.jar".
  */
 public String getGuiClasspath () throws FatalException {
  // The buffer always ends in ';' after each appended part, so only a trailing separator needs
  // removing at the end.
  StringBuffer strbClasspath = new StringBuffer();
  ListIterator itDbAccessStage = lstDbAccessStage.listIterator();
  while ( itDbAccessStage.hasNext() ) {
   JgDbAccessStage dbAccessStage = (JgDbAccessStage)itDbAccessStage.next();
   if ( dbAccessStage.isArchitectureClientDatabase() && dbAccessStage.hasClasspath() ) {
    // Only stages passing the same filter as hasGuiClasspath are read.
    String strClasspath = dbAccessStage.getClasspath();
    // A leading ';' is dropped so that joining never produces ";;" between parts.
    if ( strClasspath.charAt(0)==';' )
     strClasspath = strClasspath.substring(1);
    // The stage's text is appended as-is apart from that leading separator.
    strbClasspath.append(strClasspath);
    // A ';' is added only when the part does not already end with one. This keeps exactly one
    // separator after every part.
    if ( strClasspath.charAt(strClasspath.length()-1)!=';' )
     strbClasspath.append(';');
   }
  }
  // An empty buffer means no stage contributed, so the caller skipped hasGuiClasspath.
  if ( strbClasspath.length()==0 )
   throw new FatalException(this, "No GuiClasspath, please check hasGuiClasspath() before");
  // Drops the final ';', which the loop guarantees is present whenever the buffer is non-empty.
  return strbClasspath.substring(0,strbClasspath.length()-1);
 }

 /**
  * Both paths return a fresh JcOverClassContent. The fallback path ignores classResources.
  */
 public JcClassContent getClientLanguageDefinitionsClassContent (ClassResources classResources ) throws FatalException {
  // This is the new-versus-old switch decided by whether languageDefinitionSet was present.
  if ( isLanguageDefinitionDeprecatedVersion() ) {
	  // Deprecated version of language definition
	  JcOverClassContent content = new JcOverClassContent();
	  // The fallback emits only the built-in client method, preceded by its title comment.
	  JgArchitecture.printDeprecatedClientLanguageDefinitions(content);
	  return content;
  }
  
  // New format: a title comment naming the main definition, followed by that definition's client
  // class content.
  JcOverClassContent content = new JcOverClassContent();
  // This throws if the configured main name matches no definition in the set.
  JgLanguageDefinition maiLanguageDefinition = getMainLanguageDefinition();
  // String.valueOf keeps a null XML name from throwing while building the title.
  content.appendTitleComment("Language Definition ".concat(String.valueOf(maiLanguageDefinition.getXmlName())));
  // Generation is delegated to the main definition. Other definitions in the set are not used
  // here.
  JcClassContent maiClassLanguageDefinition = maiLanguageDefinition.getClientClassContent(classResources);
  // The definition's content is appended after the title, so the title always precedes it.
  content.append(maiClassLanguageDefinition);
  return content;
 }

 /**
  * This mirrors the client method but emits the server side. Both switch on the same condition, so
  * they always use the same format.
  */
 public JcClassContent getServerLanguageDefinitionsClassContent (ClassResources classResources ) throws FatalException {
  if ( isLanguageDefinitionDeprecatedVersion() ) {
	  // Deprecated version of language definition
	  JcOverClassContent content = new JcOverClassContent();
	  // The fallback emits only the built-in server method.
	  JgArchitecture.printDeprecatedServerLanguageDefinitions(content);
	  return content;
  }
  
  // New format, handled the same way as the client method.
  JcOverClassContent content = new JcOverClassContent();
  JgLanguageDefinition maiLanguageDefinition = getMainLanguageDefinition();
  content.appendTitleComment("Language Definition ".concat(String.valueOf(maiLanguageDefinition.getXmlName())));
  // The server class content comes from the same main definition the client side uses.
  JcClassContent maiClassLanguageDefinition = maiLanguageDefinition.getServerClassContent(classResources);
  content.append(maiClassLanguageDefinition);
  return content;
 }

 /**
  * Deprecated means the languageDefinitionSet element was missing when the constructor ran.
  */
 public boolean isLanguageDefinitionDeprecatedVersion () throws FatalException {
	 // Only the list is tested, not the main name.
	 return (lstLanguageDefinition==null);
 }
 
 /**
  * The method finds the definition whose XML name equals the configured main name; the first match
  * wins.
  */
 public JgLanguageDefinition getMainLanguageDefinition () throws FatalException {
	 // This guards the old format, where there is no list to search.
	 if (lstLanguageDefinition==null) throw new FatalException(this, "Language(s) definition(s) are missing");
	 
  // The search runs in XML order, so with duplicate names the earlier definition is returned.
  Iterator iterLanguageDefinition = lstLanguageDefinition.listIterator();
  while ( iterLanguageDefinition.hasNext() ) {
   JgLanguageDefinition langDef = (JgLanguageDefinition)iterLanguageDefinition.next();
   // The comparison calls equals on mainLanguageDefinitionName, so a set without the
   // mainLanguageDefinition attribute fails here rather than matching.
   if ( mainLanguageDefinitionName.equals(langDef.getXmlName()) )
    return langDef;
  }
  // Reached when no name matches, including when the set contains no definitions.
  throw new FatalException(this, "Cannot find language definition '"+mainLanguageDefinitionName+"' in the 'languageDefinitionSet' element");
 }

 /** Gives the default log filenames to the stages that don't define their own. */
 private void transmitDefaultLogFilenames () throws FatalException {
  // A stage keeps any log filename it already has. A default is applied only where the stage
  // reports none.
  ListIterator itDbAccessStage = lstDbAccessStage.listIterator();
  while ( itDbAccessStage.hasNext() ) {
   JgDbAccessStage dbAccessStage = (JgDbAccessStage)itDbAccessStage.next();
   // Each of the three logs is handled independently, so a stage may take some defaults and keep
   // its own values for others.
   if ( defaultFilenameLogMain!=null && !dbAccessStage.hasFilenameLogMain() )
    dbAccessStage.setFilenameLogMain(defaultFilenameLogMain);
   // A null default leaves the stage unchanged even when it has no update filename.
   if ( defaultFilenameLogUpdate!=null && !dbAccessStage.hasFilenameLogUpdate() )
    dbAccessStage.setFilenameLogUpdate(defaultFilenameLogUpdate);
   // The select log follows the same rule as the other two.
   if ( defaultFilenameLogSelect!=null && !dbAccessStage.hasFilenameLogSelect() )
    dbAccessStage.setFilenameLogSelect(defaultFilenameLogSelect);
  }
 }



 //-----------------------------------------------------------
 //----------- PRIVATE ---------------------------------------
 //-----------------------------------------------------------

 private boolean bReadOnly=false;
 /**
  * This holds the analysed JgDbAccessStage objects in XML order. The constructor sets it, and
  * every query method iterates it.
  */
 private List lstDbAccessStage;

 /**
  * Each field is null unless its element was present. The constructor guarantees none contains a
  * backslash.
  */
 private String defaultFilenameLogUpdate, defaultFilenameLogSelect, defaultFilenameLogMain;

 /**
  * This is true if at least one stage is a client-database stage. It is set once in the
  * constructor.
  */
 private boolean bArchitectureClientDatabase=false;
 /**
  * This is true if at least one stage is not a client-database stage.
  */
 private boolean bArchitectureClientServletDatabase=false;

 /**
  * -1 means no guiType attribute was given. Any other value comes from
  * JgGraphicalUserInterface.convertType.
  */
 private int guiType = -1;

 /** Deprecated if null, see the generated init*LanguageDefinitions methods instead. */
 private String mainLanguageDefinitionName;
 /**
  * A null list selects the built-in language blocks. A non-null list is searched by
  * getMainLanguageDefinition.
  */
 private List lstLanguageDefinition;

}
