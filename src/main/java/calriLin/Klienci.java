/*
 * JPA entity mapped to table KLIENCI in schema APP: the buyer that a Faktury row points at through
 * its ID_KLIENTA column. It holds the buyer's name, NIP and address, the same data that Ustawienia
 * holds for the seller. Every setter passes the old and new value to one shared
 * PropertyChangeSupport, so registered listeners see each edit. Equality and hashing rest only on
 * id, which the database fills on insert.
 */
package calriLin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * klasa KLIENCI
 *
 */
@Entity
@Table(name = "KLIENCI", catalog = "", schema = "APP")
@NamedQueries({
    @NamedQuery(name = "Klienci.findAll", query = "SELECT k FROM Klienci k")})
public class Klienci implements Serializable {

    //wylapywanie zdarzen (notify)
    @Transient
    private PropertyChangeSupport zglaszanieZdarzenia = new PropertyChangeSupport(this);

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    @Column(name = "NAZWA", length = 250)
    private String nazwa;
    @Column(name = "NIP", length = 20)
    private String nip;
    @Column(name = "ADRES", length = 250)
    private String adres;
    @Column(name = "POCZTA", length = 10)
    private String poczta;
    @Column(name = "MIASTO", length = 100)
    private String miasto;

    //add property change listener and remove proeprty change listener
    public void addPropertyChangeListener(PropertyChangeListener listener){
        zglaszanieZdarzenia.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener){
        zglaszanieZdarzenia.removePropertyChangeListener(listener);
    }

    public Klienci() {
    }

    public Integer getId() {
        return id;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        String oldNazwa = this.nazwa;
        this.nazwa = nazwa;
        zglaszanieZdarzenia.firePropertyChange("nazwa", oldNazwa, nazwa);
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        String oldNip = this.nip;
        this.nip = nip;
        zglaszanieZdarzenia.firePropertyChange("nip", oldNip, nip);
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        String oldAdres = this.adres;
        this.adres = adres;
        zglaszanieZdarzenia.firePropertyChange("adres", oldAdres, adres);
    }

    public String getPoczta() {
        return poczta;
    }

    public void setPoczta(String poczta) {
        String oldPoczta = this.poczta;
        this.poczta = poczta;
        zglaszanieZdarzenia.firePropertyChange("poczta", oldPoczta, poczta);
    }

    public String getMiasto() {
        return miasto;
    }

    public void setMiasto(String miasto) {
        String oldMiasto = this.miasto;
        this.miasto = miasto;
        zglaszanieZdarzenia.firePropertyChange("miasto", oldMiasto, miasto);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Klienci)) {
            return false;
        }
        Klienci other = (Klienci) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "calriLin.Klienci[id=" + id + "]";
    }

}
