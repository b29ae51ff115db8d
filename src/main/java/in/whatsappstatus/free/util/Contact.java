package in.whatsappstatus.free.util;

/**
 * One e-mail address of a contact, as listed in the invitation picker.
 */
public class Contact {
    public String name;
    public String email;
}
