/*
 * Static helpers that exchange contracts and contract templates with the server through the shared
 * URFAClient instance. Every call follows the same order: call with a function id, put the
 * arguments, send, read the reply fields in the order the server writes them, then end_call.
 * Reading or writing out of order would misalign every later field. Error handling differs per
 * method: some rethrow, while others swallow exceptions and return an empty or partial list, null,
 * a partly filled object or 0. showError reports messages in a dialog.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.contracts.entities.Contract;
import com.evtaro.utmadmin.contracts.entities.ContractTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ContractUtils {
    public ContractUtils() {
    }

    public static ContractTemplate getContractTemplatebyId(int id) throws
            Exception {
        ContractTemplate template = null;
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.get_contract_templatesbyid);
            urfa.putInt(id);
            urfa.send();

            // Reply layout is id, number, date, text, name; the setters must consume the fields in
            // exactly this order.
            template = new ContractTemplate();
            template.setId(urfa.getInt());
            template.setNumber(urfa.getString());
            template.setDate(urfa.getDate());
            template.setText(urfa.getString());
            template.setName(urfa.getString());

            urfa.end_call();
        }
        catch (Exception ex) {
            throw ex;
        }

        // Any failure is rethrown, so a returned template is always fully read.
        return template;
    }

    /**
     * Returns one Contract per entry with id, number and date; the user id is not read from the
     * reply but copied from the argument. Any exception is swallowed, so a failure returns the
     * contracts read so far, possibly none.
     */
    public static List loadContractsbyUser(int userId) throws Exception {
        ArrayList contracts = new ArrayList();

        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.get_contracts_listbyuid);
            urfa.putInt(userId);
            urfa.send();

            int count = urfa.getInt();
            while (count-- > 0) {
                Contract contract = new Contract();

                contract.setId(urfa.getInt());
                contract.setNumber(urfa.getString());
                contract.setDate(urfa.getDate());
                contract.setUserId(userId);

                contracts.add(contract);
            }

            urfa.end_call();
        }
        catch (Exception ex) {
        }

        return contracts;
    }

    public static Contract getContractbyId(int id) throws Exception {
        Contract contract = null;

        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.get_contract_byid);
            urfa.putInt(id);
            urfa.send();

            contract = new Contract();

            contract.setId(urfa.getInt());
            contract.setNumber(urfa.getString());
            contract.setDate(urfa.getDate());

            String finalText = new String();

            // Unlike the template reply, the text arrives as a counted series of string blocks,
            // followed by the user id.
            int count = urfa.getInt();
            System.out.println("WAITING FOR CONTRACT COUNT:" + count);

            // each received block is prepended to the text collected so far
            while (count-- > 0) {
                System.out.println("RECV CONTRACT BLOCK:" + count);
                String temp = urfa.getString();
                // With blocks received as "A", "B", "C", finalText ends as "CBA".
                finalText = temp + finalText;
            }

            contract.setText(finalText);
            contract.setUserId(urfa.getInt());
            urfa.end_call();

            return contract;
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Exceptions are swallowed, so no Exception leaves this method despite the throws clause.
     */
    public static void deleteContract(int id) throws Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.delete_contract);
            urfa.putInt(id);
            urfa.send();

            urfa.end_call();

        }
        catch (Exception ex) {
        }
    }

    /**
     * Sends the whole text as one string, unlike addContract, which splits it into blocks.
     */
    public static void updateContract(Contract contract) throws Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.update_contract);

            urfa.putInt(contract.getId());
            urfa.putString(contract.getNumber());
            urfa.putDate(contract.getDate());
            urfa.putString(contract.getText());
            urfa.putInt(contract.getUserId());
            urfa.send();

            urfa.end_call();
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    public static int addContract(Contract contract) throws Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.add_contract);

            urfa.putString(contract.getNumber());
            urfa.putDate(contract.getDate());
            // the text is sent in blocks of up to 5000 characters
            int blockCount = contract.getText().length();
            String text = contract.getText();
            // Count is length / 5000 + 1: 12000 characters give 3 blocks (0-5000, 5000-10000,
            // 10000-12000), exactly 10000 gives 3 blocks with an empty last one, and an empty text
            // gives one empty block.
            blockCount = ((blockCount / 5000) + 1);
            int i = 0;
            System.out.println("CONTR COUNT:" + blockCount);
            urfa.putInt(blockCount);
            while (blockCount-- > 0) {
                System.out.println("CONTR SEND!");
                // The final block is cut at the text length so substring stays within range.
                if ( (5000 * (i + 1)) > contract.getText().length()) {
                    urfa.putString(text.substring(5000 * i,
                            contract.getText().length()));

                }
                else {
                    urfa.putString(text.substring(5000 * i, 5000 * (i + 1)));
                }
                // send follows each block, and once more after the user id, before the new id is
                // read.
                urfa.send();
                i++;
            }

            urfa.putInt(contract.getUserId());
            urfa.send();

            int newId = urfa.getInt();

            urfa.end_call();
            return newId;

        }
        catch (Exception ex) {
            // Any exception, including one from a null text, yields 0 instead of an error.
            return 0;
        }
    }

    /**
     * Exceptions are swallowed here as well, so the caller cannot learn that a deletion failed.
     */
    public static void deleteContractTemplate(int id) throws Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.delete_contract_template);
            urfa.putInt(id);
            urfa.send();

            urfa.end_call();

        }
        catch (Exception ex) {
        }

    }

    public static void updateContractTemplate(ContractTemplate contractTemplate) throws
            Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.update_contract_template);

            urfa.putInt(contractTemplate.getId());
            urfa.putString(contractTemplate.getNumber());
            urfa.putDate(contractTemplate.getDate());
            urfa.putString(contractTemplate.getText());
            urfa.putString(contractTemplate.getName());
            urfa.send();

            urfa.end_call();
        }
        catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Stores the id read from the reply into the passed template as well as returning it. Any
     * exception returns 0 and leaves the template's id unchanged.
     */
    public static int addContractTemplate(ContractTemplate contractTemplate) throws
            Exception {
        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.add_contract_template);

            urfa.putString(contractTemplate.getNumber());
            urfa.putDate(contractTemplate.getDate());
            urfa.putString(contractTemplate.getText());
            urfa.putString(contractTemplate.getName());
            urfa.send();

            int newId = urfa.getInt();

            urfa.end_call();
            contractTemplate.setId(newId);
            return newId;

        }
        catch (Exception ex) {
            return 0;
        }

    }

    /**
     * Asks the server to build a contract from a template for a user; arguments go as user id,
     * template id, date string. The reply carries no contract id, so it stays unset until
     * addContract stores the contract. After an exception the result is null if it happened before
     * the object was created, otherwise a partly filled contract.
     */
    public static Contract createContract(int id, int userId, String date) throws
            Exception {
        Contract contract = null;

        URFAClient urfa = URFAClient.getInstance();
        try {
            urfa.call(FuncID.get_contract_byuidtid);
            urfa.putInt(userId);
            urfa.putInt(id);
            urfa.putString(date);
            urfa.send();

            contract = new Contract();

            contract.setNumber(urfa.getString());
            contract.setDate(urfa.getDate());
            contract.setText(urfa.getString());
            contract.setUserId(urfa.getInt());

            urfa.end_call();
        }
        catch (Exception ex) {
        }

        return contract;

    }

    public static List loadContractTemplates() throws Exception {

        ArrayList contractTemplates = new ArrayList();
        URFAClient urfa = URFAClient.getInstance();
        try {
            // No arguments and no send precede the count; the reply is a count followed by id,
            // number, date and name per template, without text.
            urfa.call(FuncID.get_contract_templates);
            int count = urfa.getInt();
            while (count-- > 0) {
                ContractTemplate template = new ContractTemplate();
                template.setId(urfa.getInt());
                template.setNumber(urfa.getString());
                template.setDate(urfa.getDate());
                template.setName(urfa.getString());
                contractTemplates.add(template);
            }

            urfa.end_call();
        }
        catch (Exception ex) {

        }
        // After an exception the templates read so far are returned instead of an error.
        return contractTemplates;
    }

    public static void showError(String message) {
        // A null parent makes the dialog appear centred on screen, and the call blocks until it is
        // dismissed.
        JOptionPane.showMessageDialog(null, message);
    }
}
